/*
 * Runs a full-screen settings screen where two image toggles flip the boolean preferences
 * "back_incoming" and "back_outgoing" in the app's default SharedPreferences. onCreate loads the
 * preferences and views, gives each icon its own click listener, and then calls refreshIcons to
 * paint both icons from the stored values. Each listener reads its flag, writes the inverse with
 * commit, and swaps only its own icon. A missing key reads as false, so on first launch both icons
 * show their "off" image.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import unnamed.BaseActivity;

public class ApplyBackActivity extends BaseActivity {
    private ImageView incomingIcon;
    private ImageView outgoingIcon;
    /**
     * Assigned in onCreate and read by both listeners through ApplyBackActivity.this, so it must
     * be set before any click can arrive.
     */
    SharedPreferences prefs;

    /**
     * Paints both icons from the stored flags; the false default makes an absent key show the
     * "off" drawable.
     */
    private void refreshIcons() {
        int resId;
        if (this.prefs.getBoolean("back_incoming", false)) {
            resId = R.drawable.incoming_calls_on;
        } else {
            resId = R.drawable.incoming_calls_off;
        }
        this.incomingIcon.setImageResource(resId);
        if (this.prefs.getBoolean("back_outgoing", false)) {
            resId = R.drawable.outgoing_calls_on;
        } else {
            resId = R.drawable.outgoing_calls_off;
        }
        this.outgoingIcon.setImageResource(resId);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The feature must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apply_back);
        // Must come before refreshIcons, which reads the preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.incomingIcon = (ImageView) findViewById(R.id.iv_incoming);
        this.incomingIcon.setOnClickListener(new IncomingClickListener());
        this.outgoingIcon = (ImageView) findViewById(R.id.iv_outgoing_calls);
        this.outgoingIcon.setOnClickListener(new OutgoingClickListener());
        // Runs last because it uses both icon fields, which are only set by the lines above.
        refreshIcons();
    }

    /**
     * Toggles "back_outgoing": if the stored value is false, it writes true and shows
     * outgoing_calls_on, and the reverse if it is true. commit writes synchronously, so the next
     * tap reads the new value.
     */
    class OutgoingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int resId;
            if (ApplyBackActivity.this.prefs.getBoolean("back_outgoing", false)) {
                ApplyBackActivity.this.prefs.edit().putBoolean("back_outgoing", false).commit();
                resId = R.drawable.outgoing_calls_off;
            } else {
                ApplyBackActivity.this.prefs.edit().putBoolean("back_outgoing", true).commit();
                resId = R.drawable.outgoing_calls_on;
            }
            ApplyBackActivity.this.outgoingIcon.setImageResource(resId);
        }
    }

    /**
     * Does the same for "back_incoming" and the incoming icon; it touches neither the outgoing
     * flag nor its icon.
     */
    class IncomingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int resId;
            if (ApplyBackActivity.this.prefs.getBoolean("back_incoming", false)) {
                ApplyBackActivity.this.prefs.edit().putBoolean("back_incoming", false).commit();
                resId = R.drawable.incoming_calls_off;
            } else {
                ApplyBackActivity.this.prefs.edit().putBoolean("back_incoming", true).commit();
                resId = R.drawable.incoming_calls_on;
            }
            ApplyBackActivity.this.incomingIcon.setImageResource(resId);
        }
    }
}
