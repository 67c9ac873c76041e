/*
 * Plays a looping ringtone chosen by the "ring" preference while the service runs. onCreate builds
 * the player once, each start command starts it, and onDestroy stops and releases it. The service
 * cannot be bound.
 */
package dotcom.lovecaller.screen.dialer.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class CallSoundService extends Service{
    MediaPlayer player;
    int ringtoneIndex;
    SharedPreferences prefs;

    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ringtoneIndex = prefs.getInt("ring", 0);
        // The raw resource name is "tono" plus the stored index, so "ring" = 3 loads tono3; with
        // no stored value it loads tono0.
        player = MediaPlayer.create(this, getResources().getIdentifier("tono" + ringtoneIndex, "raw", getPackageName()));
        player.setLooping(true); // Set looping 
        	Log.e("BackgroundSoundService","onCreate() , service started...");
        
    }
    
    @Override 
    public void onDestroy() {
    	if (player != null) {
    		player.stop();
    		player.release();
    		Log.i("BackgroundSoundService","onCreate() , service stopped...");
    	}
    }

    @Override
    public void onLowMemory() {
        Log.i("BackgroundSoundService","onLowMemory()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (player != null) {
    		player.start(); 
    	}
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }
   
    
}
