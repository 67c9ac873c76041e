/*
 * Plays one of the app's tones when another app posts a notification, using an accessibility
 * service, only below Android 4.4. On connection it asks for notification state change events
 * only. Each event must pass the SDK check, the "ring_notifi" preference and the sending package
 * before a MediaPlayer plays the raw tone named "tono" plus the "ring" number.
 * ReceptorNotificacionesBeta does the same job for 4.4 and later.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import dotcom.lovecaller.screen.dialer.R;

public class ReceptorNotificaciones extends AccessibilityService {
	SharedPreferences prefs;
    /**
     * Makes onServiceConnected set the service info once per connection; onInterrupt clears it so
     * a later connection sets it again.
     */
    boolean configured = false;


    @Override
    public void onInterrupt() {
    	this.configured = false;
    	
    }

    @Override
    protected void onServiceConnected() {
    	if (!configured) {
	    	AccessibilityServiceInfo info = new AccessibilityServiceInfo();
	    	 info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
	    	 info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
	    	 this.setServiceInfo(info);
	    	 this.configured = true;
    	}
    	 
        
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// Below API 19 only; on later versions every event is ignored here.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
    		Log.e("RECEPTORNOTIS", "ENTRA EN NORMAL");
	    	if (prefs.getBoolean("ring_notifi", false)) {
	    		Log.e("RECEPTORNOTIS", "ENTRO EN GESTION DE NOTIFICACION");

	        	if(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){ 
	    		
		        	if (isAllowedPackage(String.valueOf(event.getPackageName()))) {
		        		Log.e("RECEPTORNOTIS", "ENTRA NOTIFICACION");
					
					
		            	this.getSharedPreferences("LoveCallerScreen_2_Preferences",Context.MODE_PRIVATE);
						int ring = prefs.getInt("ring",1);
						if (prefs.getBoolean("ring_notifi",false)) {
							Log.e("mio not", "estoy dentro");
							MediaPlayer mp;
							try {	
								// Example: ring 3 looks up the raw resource named "tono3"; an
								// exception from the lookup or from create falls back to tono1.
								int resID = this.getResources().getIdentifier("tono"+ring, "raw", getPackageName());
								mp = MediaPlayer.create(this, resID);
							} catch(Exception e) {
								mp = MediaPlayer.create(getApplicationContext(), R.raw.tono1);
							}	
							// MediaPlayer.create returns null when it can't prepare the sound, in
							// which case nothing plays.
							if (mp != null){
								try {
									mp.setLooping(false);
									// The player is released once the tone has played.
									mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer m) {
											m.release();
										}
									});
									// There is no busy flag here, so notifications close together
									// can play overlapping tones.
									mp.start();
									
								} catch(Exception e) {
									
									Log.e("RECEPTORNOTIS", "FALLO RINGTONE START " + e.getMessage());
								}
									
							}
												
						} // de la preferencia ring notiificacion				
			        } // de package true
	        	}
			} // de la preferencia de si se activa

    	} // fin del <19
        
    }

    /**
     * Returns false for the system SMS, in-call, phone, settings and dialer packages, so their
     * notifications play no tone; every other package passes.
     */
    private boolean isAllowedPackage(String s) {
        if ((s.equals("com.android.mms")) || s.equals("com.android.incallui") || s.equals("com.android.phone") || s.equals("com.android.settings") || s.equals("com.android.dialer")) {
            return (false);
        }
        return (true);
        
    }
    @Override
    public void onCreate(){
    	super.onCreate();
    	Log.e("RECEPTORNOTIS", "LANZO ON CREATE NORMAL");
        }

}
