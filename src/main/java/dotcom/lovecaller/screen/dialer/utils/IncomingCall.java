package dotcom.lovecaller.screen.dialer.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

import unnamed.Contact;

/**
 * On each broadcast, replaces the speaker listener and reloads contacts. On ringing with "sp_calls"
 * set, it writes the text to speak under "txt" and "tipo" = "call", then starts TTS; otherwise TTS
 * is stopped.
 */
public class IncomingCall extends BroadcastReceiver {
	Context context;
	SharedPreferences speakerPrefs;
	SharedPreferences optionPrefs;

	ArrayList<Contact> contacts;
	/** The listener the last broadcast registered; the next broadcast replaces it. */
	static PhoneStateListener speakerListener;

	/**
	 * One Contact per phone number, as in UserInfoActivity.
	 */
	private void loadContacts() {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				if (cur.getInt(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);

					while (pCur.moveToNext()) {
						String phoneNo = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						contacts.add(new Contact(name, phoneNo));
					}

					pCur.close();
				}
			}
		}
		cur.close();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		optionPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		Log.e("mio", "dentro del receiver del speaker");

		try {
			TelephonyManager mgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The listener is registered before contacts load and reads the same list, which is
			// filled right after. The previous one is removed first, so one listener answers.
			if (speakerListener != null)
				mgr.listen(speakerListener, PhoneStateListener.LISTEN_NONE);
			speakerListener = new SpeakerStateListener();
			mgr.listen(speakerListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			speakerPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}

		contacts = new ArrayList<Contact>();
		loadContacts();
	}

	class SpeakerStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Every state but ringing stops TTS.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (speakerPrefs.getBoolean("sp_calls", false)) {
					Log.e("mio", "paso al receiver de spseaker");
					// 1 = announce the contact name, otherwise spell the number
					if (optionPrefs.getInt("speaker_option", 2) == 1) {
						boolean found = false;

						for (int i = 0; i < contacts.size(); i++) {
							// Dashes and spaces are stripped from the stored number before an
							// exact comparison; e.g. "555-12 34" matches "5551234". A "+" or
							// parentheses must match exactly. The loop does not break, so the last
							// match wins.
							if (contacts.get(i).getNumber()
									.replace("-", "").replace(" ", "")
									.equals(incomingNumber)) {
								speakerPrefs.edit()
										.putString("txt", contacts.get(i).getName())
										.commit();
								found = true;
							}
						}

						Log.e("f", "fff");

						if (found == false) {
							// Spells the number as single characters separated by spaces, e.g.
							// "555" becomes "5 5 5".
							String[] cs = incomingNumber.split("");

							String number = "";

							for (String c : cs)
								number += c + " ";

							number = number.trim();
							speakerPrefs.edit().putString("txt", number)
							.commit();
						}

						Log.e("mio", "dentro de option name");
					} else {
						Log.e("mio", "dentro de option number");
						String[] cs = incomingNumber.split("");

						String number = "";

						for (String c : cs)
							number += c + " ";

						number = number.trim();
						speakerPrefs.edit().putString("txt", number).commit();
					}
					// "txt" and "tipo" are both committed before the service starts.
					speakerPrefs.edit().putString("tipo", "call").commit();
					context.startService(new Intent(context, TTS.class));
				} else
					context.stopService(new Intent(context, TTS.class));
			} else {
				context.stopService(new Intent(context, TTS.class));
			}
		}
	}
}
