/*
 * Plays one of the app's tones for each notification that another app posts on Android 4.4 and
 * later, through a notification listener. A static busy flag allows one tone at a time. It is set
 * before playback starts and cleared when the player completes or start throws; notifications
 * posted meanwhile are dropped, not queued. The tone is raw "tono" plus the "ring" number, with
 * tono1 as fallback, and plays only when "ring_notifi" is on.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import dotcom.lovecaller.screen.dialer.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ReceptorNotificacionesBeta extends NotificationListenerService {

	/**
	 * Static, so every instance of this service in the process shares it.
	 */
	private static boolean busy = false;
	SharedPreferences prefs;


    /**
     * Returns the base listener binder, through which the system delivers notifications.
     */
    @Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}
    @Override
    public void onCreate(){
    	super.onCreate();
    	Log.e("RECEPTORNOTIS", "LANZO ON CREATE BETA");
        }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    	Log.e("RECEPTORNOTIS", "ENTRA EN BETA");
 	
    		
	        if (!busy) {
	
	        	if (isAllowedPackage(sbn.getPackageName())) {
	            	prefs = PreferenceManager.getDefaultSharedPreferences(ReceptorNotificacionesBeta.this);
					int ring = prefs.getInt("ring",1);
					if (prefs.getBoolean("ring_notifi",false)) {
						Log.e("mio not", "estoy dentro");
						MediaPlayer mp;
						try {	
							int resID = this.getResources().getIdentifier("tono"+ring, "raw", getPackageName());
							mp = MediaPlayer.create(this, resID);
						} catch(Exception e) {
							mp = MediaPlayer.create(getApplicationContext(), R.raw.tono1);
						}	
						if (mp != null){
							try {
								busy = true;
								mp.setLooping(false);
								mp.setOnCompletionListener(new CompletionResetListener());
								mp.start();
								
							} catch(Exception e) {
								busy = false;
								Log.e("RECEPTORNOTIS", "FALLO RINGTONE START " + e.getMessage());
							}
								
						}
										
					} // de la preferencia ring notiificacion				
		        } else {
		        	Log.e("RECEPTORNOTIS", "NOTIFICACION NO PERMITIDA");
		        }
	        	
	        }
    	}
    }

    /**
     * Excludes the same five packages as ReceptorNotificaciones; a notification from any of them
     * only logs.
     */
    private boolean isAllowedPackage(String packageName) {
        return !packageName.equals("com.android.mms") && !packageName.equals("com.android.incallui")
                && !packageName.equals("com.android.phone") && !packageName.equals("com.android.settings")
                && !packageName.equals("com.android.dialer");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg","Notification Removed");

    }
    /**
     * Releases the finished player and clears busy, so the next notification can play.
     */
    class CompletionResetListener implements MediaPlayer.OnCompletionListener
    {
    	@Override
    	public void onCompletion(MediaPlayer m)
        {
            m.release();
            busy = false;
        }
    }
}
