/*
 * Shows a full-screen call screen above the lock screen, reading the call's direction, number and
 * display options from the default shared preferences. onCreate sets the text, then applies the
 * background, silences the ringer and starts at most one sound service, and vibrates for incoming
 * calls. The answer button only closes the screen. The reject button asks a telephony interface,
 * obtained by reflection, to end the call. Both buttons then restore the saved ringer mode and
 * stop the sound service. The "ringing" preference tells onStop whether that cleanup still has to
 * run, and setNormalRinger depends on the "ringer_mode" value that setSilentRinger saved.
 */
package dotcom.lovecaller.screen.dialer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dotcom.lovecaller.screen.dialer.utils.CallSoundService;
import dotcom.lovecaller.screen.dialer.utils.TTS;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.TelephonyInterface;

public class LLamada extends Activity{
	SharedPreferences prefs;
	/**
	 * True for an incoming call, read from "entrante"; it picks which background flag
	 * applyBackgroundIfEnabled checks.
	 */
	boolean incoming;
	String photoPath;
	
	TextView incomingCallText;
	TextView numberText;
	/**
	 * Public and static, it holds the most recently created instance, and nothing in this class
	 * clears it.
	 */
	public static Activity activity;
	Bitmap background;
	ImageView backgroundView;
	ImageView hangUpButton, answerButton;
	
	/**
	 * Left empty, so the Back key cannot dismiss the call screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These flags let the window appear over the keyguard, wake the display and keep it on
		// while the screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_llamada);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// CallsBroadcastReceiver stores "entrante" just before it opens this screen.
		incoming = prefs.getBoolean("entrante", false);
		
		activity = this;
		
		
		// ENTLAZAR OBJETOS
		incomingCallText = (TextView)findViewById(R.id.txt_incoming_call);
		numberText = (TextView)findViewById(R.id.txt_numero);
		hangUpButton = (ImageView) findViewById(R.id.img_btn_colgar);
		answerButton = (ImageView) findViewById(R.id.img_btn_descolgar);
		backgroundView = (ImageView) findViewById(R.id.iv_back);
		
		// DATOS TEXTO
		try
		{
			// The text size is one eighteenth of the screen width in pixels, using integer
			// division, so a 1080 px wide screen gives 60 px.
			incomingCallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/18);
			Typeface tf = Typeface.createFromAsset(getAssets(), "Museo700-Regular.ttf");
			incomingCallText.setTypeface(tf);
			incomingCallText.setText("INCOMING CALL");
			
			numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDisplayMetrics().widthPixels/18);
			numberText.setTypeface(tf);
			
			// If no "number" has been stored, the placeholder "000000000" is shown.
			numberText.setText(prefs.getString("number","000000000"));
		}
		catch (Exception e) {}
		
		// LISTENER DE LOS BOTONES
	    hangUpButton.setOnClickListener(new RejectCallListener());
	    answerButton.setOnClickListener(new AnswerCallListener());
	    
	    // An exception in any step skips the steps after it, for example no vibration if the ring
	    // service fails, but the buttons are still enabled below.
	    try {
			applyBackgroundIfEnabled();
			startRingService();
			vibrateIfEnabled();
		} catch (Exception e) { }
		
	    hangUpButton.setEnabled(true);
		answerButton.setEnabled(true);
		
	}
	
	class AnswerCallListener implements OnClickListener
    {
		public void onClick(View v)
		{
			// CERRAR LA PANTALLA DE LLAMADA
			endCall();
			
			stopCallServices();
			// finish() was already requested above, so onStop runs after this and sees "ringing"
			// true, which runs stopCallServices a second time and then resets the flag.
			prefs.edit().putBoolean("ringing",true).commit();
		}
    }
	
	/**
	 * Only closes the activity; it never touches the telephony call itself.
	 */
	private void endCall() {
	    finishActivity();
	}
	
	class RejectCallListener implements OnClickListener
    {
		public void onClick(View v)
		{
		    try 
		    {
		    	// endCallViaTelephony catches its own checked exceptions, so cleanup below still
		    	// runs after a failed hang-up; only a runtime exception skips it.
		    	endCallViaTelephony();
		    	
		    	stopCallServices();
				// Cleared so that onStop does not repeat the cleanup.
				prefs.edit().putBoolean("ringing",false).commit();
		    } 
		    catch (Exception e) 
		    {}
		}
    }
	
	// Cuelga la llamada a través de getITelephony por reflexión
	private void endCallViaTelephony()
	{	
		TelephonyManager telephony = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			// getDeclaredMethod looks only at the runtime TelephonyManager class, so a method
			// declared in a superclass gives NoSuchMethodException; a failed cast to
			// TelephonyInterface is not caught here and goes to the caller.
			Class c = Class.forName(telephony.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			
			TelephonyInterface telephonyService = (TelephonyInterface) m.invoke(telephony);
			telephonyService.endCall();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the flag for the call's direction is off, the image from the layout stays.
	 */
	private void applyBackgroundIfEnabled() {
		if ( incoming == true && prefs.getBoolean("back_incoming", false) )
		{
			applyBackground();
		}
		if ( incoming == false && prefs.getBoolean("back_outgoing", false) )
		{
			applyBackground();
		}
	}
	
	/**
	 * Values 0–8 pick built-in images, 9 uses the stored photo path, and anything else uses the
	 * default. An empty path keeps the layout image, and an undecodable file shows the default.
	 */
	private void applyBackground()
	{
		switch(prefs.getInt("back", 0))
		{
		case 0: backgroundView.setImageResource(R.drawable.fondo_default); break;
		case 1: backgroundView.setImageResource(R.drawable.fondo1); break;
		case 2: backgroundView.setImageResource(R.drawable.fondo2); break;
		case 3: backgroundView.setImageResource(R.drawable.fondo3); break;
		case 4: backgroundView.setImageResource(R.drawable.fondo4); break;
		case 5: backgroundView.setImageResource(R.drawable.fondo5); break;
		case 6: backgroundView.setImageResource(R.drawable.fondo6); break;
		case 7: backgroundView.setImageResource(R.drawable.fondo7); break;
		case 8: backgroundView.setImageResource(R.drawable.fondo8); break;
		case 9: 
				try
				{
					photoPath = prefs.getString("rutaFoto","");
					
					if (!photoPath.equals(""))
					{
						// decodeFile returns null for a file it cannot decode, which the check
						// below handles.
						background = BitmapFactory.decodeFile(photoPath);
						if (background != null)
							backgroundView.setImageBitmap(background);
						else
							backgroundView.setImageResource(R.drawable.fondo_default);
					}
				}
				catch (Exception e)
				{
					
				}
				break;
		default: backgroundView.setImageResource(R.drawable.fondo_default); break;
		}
	}
	
	private void setSilentRinger() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The user's own mode is kept once, under "ringer_mode", for setNormalRinger to put back.
		if (!prefs.contains("ringer_mode"))
			prefs.edit().putInt("ringer_mode", audio.getRingerMode()).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}
	
	private void setNormalRinger() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Without a saved "ringer_mode" the current mode is set again, so nothing changes;
		// removing the key lets the next setSilentRinger record the user's mode afresh.
		audio.setRingerMode(prefs.getInt("ringer_mode", audio.getRingerMode()));
		prefs.edit().remove("ringer_mode").commit();
	}

	private void startRingService() {
		// The ringer is silenced even when neither service starts, so with both options off the
		// call rings silently until cleanup restores the mode.
		setSilentRinger();
		
		// "ring_calls" takes priority over "sp_calls". Only this branch sets "ringing", so with
		// speech alone onStop cleans up only if a button set the flag.
		if (prefs.getBoolean("ring_calls",false)) {
			prefs.edit().putBoolean("ringing",true).commit();
			startService(new Intent(this, CallSoundService.class));
		} else if (prefs.getBoolean("sp_calls",false)) {
			startService(new Intent(this, TTS.class));
		}
	}

	/**
	 * The ringer gets back the mode it had before this screen silenced it. Which service is stopped
	 * depends on the current "ring_calls", not on which one was started. If the running check
	 * throws, the service is stopped anyway.
	 */
	private void stopCallServices() {
		setNormalRinger();
		
		if (prefs.getBoolean("ring_calls",false)) {
			try {
				if (isCallSoundServiceRunning()) {
					stopService(new Intent(this, CallSoundService.class));                                                     
				}
			} catch (Exception e) {
				stopService(new Intent(this, CallSoundService.class));
			}
		} else {
			try {
				if (isTtsServiceRunning()) {
					stopService(new Intent(this, TTS.class));
				}
			} catch (Exception e) {
				stopService(new Intent(this, TTS.class));
			}
		}
	}

	private boolean isCallSoundServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // The running-service list is searched by fully qualified class name, with no limit on its
	    // size.
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (CallSoundService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	private boolean isTtsServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (TTS.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	private void finishActivity() {
		finish();
	}

	private void vibrateIfEnabled() {
		// Reads "entrante" again instead of using the incoming field; both hold the same stored
		// value.
		if (prefs.getBoolean("entrante",false)) {
			if (prefs.getBoolean("vibration",false)) {
	    	    
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(150);
					return;
				}
				else
				{
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for a single 150 ms pulse at amplitude 10, on the platform's 1–255
					// scale.
					vibrator.vibrate(VibrationEffect.createOneShot(150,10));
				}
			}
		}
	}
	
	/**
	 * Does cleanup only while "ringing" is true, which covers the screen leaving view without the
	 * reject button being pressed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(prefs.getBoolean("ringing",false)) {
			try { 
				stopCallServices();
				prefs.edit().putBoolean("ringing",false).commit();
			} catch (Exception e) {}
		}
	}
	
}
