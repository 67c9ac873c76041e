/*
 * A full-screen chooser with two image buttons. Each click records a speaker type in the default
 * shared preferences and then moves on, so the screens that follow can read which kind of
 * announcement is being set up.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.BaseActivity;

/**
 * Chooses what the spoken caller name is set up for: calls store "tipo_speaker" 1, SMS store 2.
 * Either choice opens UserInfoActivity, whose next button leads to SpokenOptionsActivity.
 */
public class CallerNameActivity extends BaseActivity {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_caller_name);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.iv_speaker_calls).setOnClickListener(new SpeakerTypeClickListener(1));
        findViewById(R.id.iv_speaker_sms).setOnClickListener(new SpeakerTypeClickListener(2));
    }

    class SpeakerTypeClickListener implements View.OnClickListener {
        private final int speakerType;

        SpeakerTypeClickListener(int speakerType) {
            this.speakerType = speakerType;
        }

        @Override
        public void onClick(View v) {
            // commit writes synchronously, so the type is stored before the next screen starts and
            // can read it.
            prefs.edit().putInt("tipo_speaker", speakerType).commit();
            startActivity(new Intent(CallerNameActivity.this, UserInfoActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
