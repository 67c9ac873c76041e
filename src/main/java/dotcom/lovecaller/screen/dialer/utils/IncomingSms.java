/*
 * Handles incoming SMS broadcasts in one of two ways, chosen by preferences. With "sp_sms" on, it
 * silences the ringer, loads the device contacts, and turns each message part's sender into text
 * to speak: a contact name, or the number read digit by digit. It stores that text under "txt",
 * sets "tipo" to "sms" and starts the TTS service, which puts the ringer back when it stops.
 * Otherwise, or when the intent has no extras, it stops any running TTS and plays a tone: an app
 * tone that becomes the system notification sound, or the system default. The saved mode under
 * "ringer_mode" is shared by silenceRinger, restoreRinger and TTS.onDestroy.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.facebook.FacebookSdk;

import dotcom.lovecaller.screen.dialer.R;

import java.util.ArrayList;

import unnamed.Contact;

public class IncomingSms extends BroadcastReceiver{
	
    // Get the object of SmsManager
    final SmsManager smsManager = SmsManager.getDefault();
	/**
	 * Set at the start of every onReceive call; the private helpers read it from here instead of
	 * taking a parameter.
	 */
	Context context;
	/**
	 * Filled by loadContacts, and replaced with a fresh list on every spoken-SMS broadcast, so
	 * contacts are read again for each message.
	 */
	ArrayList<Contact> list;
	SharedPreferences prefs;
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void silenceRinger() {
		AudioManager audio = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);   
		// The user's own mode is kept once, under "ringer_mode", for restoreRinger to put back.
		if (!prefs.contains("ringer_mode"))
			prefs.edit().putInt("ringer_mode", audio.getRingerMode()).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
	}
	/**
	 * Plays one notification sound; the argument only separates "asign" from every other value.
	 * The tone number comes from "ring" (default 1), where 1 to 8 pick tono1 to tono8. The
	 * notification receivers use the same numbering when they build "tono" plus the ring number by
	 * name.
	 */
	@SuppressWarnings("deprecation")
	private void playRingtone(String tipo) {
		Uri notification;
		// The ringer gets the user's mode back first, where the spoken-SMS path left it silent.
		restoreRinger();
		String packageName = FacebookSdk.getApplicationContext().getPackageName();
		
		// "asign" makes the chosen tone the system default notification sound before playing it.
		// Any other value resets a tone so assigned to the system ringtone, and plays the default.
		if(tipo.equals("asign")) {
			notification = null;
			switch(prefs.getInt("ring", 1)) {
			case 1:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono1);
				break;
			case 2:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono2);
				break;
			case 3:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono3);
				break;
			case 4:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono4);
				break;
			case 5:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono5);
				break;
			case 6:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono6);
				break;
			case 7:
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono7);
				break;
			case 8: 
				notification = Uri.parse("android.resource://"+packageName+"/"+R.raw.tono8);
				break;
				
			}
			// The chosen tone stays the system notification sound after this call, until a later
			// non-"asign" call resets it.
			RingtoneManager.setActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_NOTIFICATION, notification);
			Ringtone ringtone = RingtoneManager.getRingtone(this.context, notification);
			ringtone.play();
			Log.e("mio", "por aqui ring 1");
		} else {
			// The user's own notification sound stays; only a tone this app set is reset.
			Uri current = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_NOTIFICATION);
			if (current != null && current.toString().startsWith("android.resource://" + packageName + "/"))
				RingtoneManager.setActualDefaultRingtoneUri(FacebookSdk.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, Settings.System.DEFAULT_RINGTONE_URI);
			// Read after the possible reset, so the sound played is the one now in effect.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this.context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(this.context, uri);
			ringtone.play();
			Log.e("mio", "por aqui ring 2");
		}
	}
	/**
	 * Puts back the mode saved by silenceRinger and clears the key, so the next silenceRinger
	 * saves afresh. With no saved mode the default is the current mode, so the call leaves the
	 * ringer as it is.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void restoreRinger() {
		AudioManager audio = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);   
		audio.setRingerMode(prefs.getInt("ringer_mode", audio.getRingerMode()));
		prefs.edit().remove("ringer_mode").commit();
	}
	/**
	 * Appends one Contact per phone number. A contact with three numbers gives three entries with
	 * the same name, and contacts with no number are skipped. Each contact that has numbers costs
	 * a second query on the phone table, filtered by its id; an empty contact table leaves the
	 * list unchanged.
	 */
	private void loadContacts() {
        ContentResolver cr = this.context.getContentResolver();
        String phone = null;
        String name = null;
        Cursor pCur = null;
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) > 0) {
                    pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        this.list.add(new Contact(name, phone));
                    }
                    pCur.close();
                }
            }
        }
        cur.close();
    }
	@Override
	public void onReceive(Context context, Intent intent) {
        Log.e("mio existo incomingsms","");
		
		// Must come before any helper call, since silenceRinger, loadContacts and playRingtone all
		// read this field.
		this.context = context;
        Bundle extras = intent.getExtras();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SmsMessage sMessage;
        if (null != extras) {
            try {   
            	// Spoken-SMS mode; "ring_messages" is not consulted on this path.
            	if (prefs.getBoolean("sp_sms", false)) {
	            	// The ringer stays silent until the TTS service stops, or playRingtone runs on a
	            	// later broadcast.
	            	this.silenceRinger();
	                // Each pdu is one part of the message. A multi-part SMS gives several, and
	                // each part repeats the lookup and starts TTS again.
	                Object[] pdus = (Object[]) extras.get("pdus");               
	                String number = "";
	                ArrayList<Contact> list = new ArrayList<Contact>();
	                this.list = list;
	                loadContacts(); // cargo los contactos
	                boolean isEncontrado = false;
                  //ITERAR EL MENSAJE
	                for(Object pduObject:pdus) {
	                    byte[] pdu = (byte[]) pduObject;
	                    // Create SmsMessage for pdu 
	                    sMessage = SmsMessage.createFromPdu(pdu);
	                    number = sMessage.getDisplayOriginatingAddress();
	                    // Option 1 speaks the contact name when the sender is found; any other
	                    // value, default 2, speaks the number.
	                    if (prefs.getInt("speaker_option", 2) == 1) {
		                    
	                    	// Example: "+34612345678" becomes "612345678". That must then equal a
	                    	// stored number once dashes and spaces are removed, as "612-345 678"
	                    	// does.
	                    	if (number.startsWith("+")) {
		                    	// quito el prefijo internacional
		                    	number = number.substring(3,number.length());
		                    }
		                    	
		                    // The loop has no break, so when several contacts match, the last
		                    // one's name is the one stored.
		                    for (int i=0; i < this.list.size();i++) {
		                        if (this.list.get(i).getNumber().replace("-", "").replace(" ", "").equals(number)) {
		                        	isEncontrado = true;
		                        	
		                        	prefs.edit().putString("txt", this.list.get(i).getName()).commit();
		                        }
		                    }
		                    if (!isEncontrado) {
		                    	String numberTTS = "";
		                    	// Splitting on the empty pattern yields the characters one by one.
		                    	// Joining them with spaces makes the engine read "612" as "6 1 2",
		                    	// not as one number.
		                    	String[] numberarray = number.split("");
		                    	for(String dato:numberarray) {
		                    		numberTTS += dato + " ";
		                    	}
		                    	numberTTS.trim();
		                    	
		                    	prefs.edit().putString("txt",numberTTS).commit();
		                    	
		                    }
	                    } else {
	                    	String numberTTS = "";
	                    	String[] numberarray = number.split("");
	                    	for(String dato:numberarray) {
	                    		numberTTS += dato + " ";
	                    	}
	                    	numberTTS.trim();
		                    prefs.edit().putString("txt", numberTTS).commit();	                 	
	                    }
	                	// TTS reads "tipo" in its onCreate, so it is written before startService;
	                	// "sms" makes TTS restore the ringer when it stops.
	                	prefs.edit().putString("tipo", "sms").commit();
	                    context.startService(new Intent(context,TTS.class));
			    		Log.e("mio sms", "paso por TTs start");

	                }
	                // Returning here means no tone is played while SMS speaking is on.
	                return;
		    	} //fin de mirar checkbox
            } catch(Exception e) {   			
                // Any exception in this path, such as a missing "pdus" extra, is logged and the
                // broadcast ends without a tone; "ringer_mode" stays saved for the next restore.
                Log.e("mio sms", "SMS not handled", e);
                return;
	        } 
           
        } // fin de extras
        // Reached when "sp_sms" is off or the intent carried no extras; stops any speech left from
        // an earlier broadcast.
        context.stopService(new Intent(context,TTS.class));
        // reproduzoc ringtone
        if (prefs.getBoolean("ring_messages", false)) { //cargo el ring personalizado
            Log.e("mio sms", "paso por tipo ringtone");
	    	this.playRingtone("asign");
        } else {
            // With SMS speaking on but custom tones off, this path plays nothing.
            if (prefs.getBoolean("sp_sms", false)) { 
               
            } else {	           
                Log.e("mio sms", "paso por tipo prefedefinido");
                this.playRingtone("predef");
            }
                
        }

	}


	
}
