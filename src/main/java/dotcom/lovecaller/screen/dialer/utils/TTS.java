package dotcom.lovecaller.screen.dialer.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * Speaks the text stored under "txt". "tipo", written by IncomingCall ("call") and IncomingSms
 * ("sms") just before they start this service, picks the mode: a call repeats the call text, an
 * SMS speaks the SMS text once and stops after 15 seconds.
 */
public class TTS extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    private TextToSpeech tts;
    private String callText;
    private String smsText;
    private int speakerType;
    SharedPreferences prefs;
    boolean speakCalls = false;
    boolean speakSms = false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        tts = new TextToSpeech(this, this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        speakCalls = prefs.getBoolean("sp_calls",false);
        speakSms = prefs.getBoolean("sp_sms", false);
        
        // Each text is read only when its feature is enabled. Otherwise it is empty.
        callText = speakCalls?prefs.getString("txt", ""):"";
        smsText = speakSms?prefs.getString("txt", ""):"";
        this.speakerType = "sms".equals(prefs.getString("tipo", "call")) ? 2 : 1;
    }

    @Override
    public void onDestroy() {
        // stop and shutdown release the engine created in onCreate.
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
        if (speakerType == 2) {
            // The SMS has been spoken: the ringer IncomingSms silenced gets the user's mode back.
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            audio.setRingerMode(prefs.getInt("ringer_mode", audio.getRingerMode()));
            prefs.edit().remove("ringer_mode").commit();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if(status != TextToSpeech.SUCCESS){
            return;
        }

        if (speakerType == 1) {
        	Log.e("mio sms", "paso por TTs init 1");
	        // The flush clears earlier speech, then 30 more copies are queued, for 31 readings in
	        // all.
	        tts.speak(this.callText, TextToSpeech.QUEUE_FLUSH, null);           
	        for (int i=0;i<30;i++) {
	        	tts.speak(this.callText, TextToSpeech.QUEUE_ADD, null);
	        }
        } else if(speakerType == 2) {
        	Log.e("mio TTS sms", "paso por TTs init 2");
        	tts.speak(this.smsText, TextToSpeech.QUEUE_FLUSH, null);
        	// detener el servicio pasados 15 segundos
        	new Handler().postDelayed(new StopServiceRunnable(), 15000);
        }

    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Stops the whole service after any utterance completes.
        stopSelf();
    }
    class StopServiceRunnable implements Runnable	{
        @Override
        public void run() {
            stopSelf();
        }
    }
}
