/*
 * Runs a full-screen screen with three image toggles for the preferences "ring_calls",
 * "ring_messages" and "ring_notifi" in the default SharedPreferences, plus a notice image that is
 * hidden at start. onCreate hides the notice, wires one listener per toggle, and calls
 * refreshIcons to paint each icon from its stored value and log it. Turning calls or messages on
 * also checks a companion flag, "sp_calls" or "sp_sms". If that flag is true, the listener clears
 * it and calls showNotice, which shows the notice for 1500 ms. Turning a toggle off never reads
 * the companion flags or shows the notice.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import unnamed.BaseActivity;

public class ApplyRingActivity extends BaseActivity {
    private ImageView callsIcon;
    private ImageView messagesIcon;
    private ImageView noticeIcon;
    private ImageView notificationsIcon;
    /**
     * Set in onCreate and shared by refreshIcons and all three listeners.
     */
    SharedPreferences prefs;

    /**
     * Posted by showNotice to hide the notice again after the delay.
     */
    class HideNoticeTask implements Runnable {
        @Override
        public void run() {
            ApplyRingActivity.this.noticeIcon.setVisibility(View.GONE);
        }
    }

    private void showNotice() {
        this.noticeIcon.setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the calling thread's looper, which here is the UI
        // thread that runs click callbacks. Each call posts its own hide task, so if the notice is
        // shown twice in a row, the first task to fire hides it.
        new Handler().postDelayed(new HideNoticeTask(), 1500L);
    }

    /**
     * Sets each icon from its flag, with false as the default for absent keys. It reuses one
     * message string per flag so that a single log call follows each branch.
     */
    private void refreshIcons() {
        String message;
        if (this.prefs.getBoolean("ring_calls", false)) {
            this.callsIcon.setImageResource(R.drawable.incoming_calls_on);
            message = "ring_calls  true";
        } else {
            this.callsIcon.setImageResource(R.drawable.incoming_calls_off);
            message = "ring_calls  false";
        }
        Log.e("mio check", message);
        if (this.prefs.getBoolean("ring_messages", false)) {
            this.messagesIcon.setImageResource(R.drawable.incoming_messages_on);
            message = "ring_sms  true";
        } else {
            this.messagesIcon.setImageResource(R.drawable.incoming_messages_off);
            message = "ring_sms  false";
        }
        Log.e("mio check", message);
        if (this.prefs.getBoolean("ring_notifi", false)) {
            this.notificationsIcon.setImageResource(R.drawable.incoming_notif_on);
            message = "notifi  true";
        } else {
            this.notificationsIcon.setImageResource(R.drawable.incoming_notif_off);
            message = "notifi  false";
        }
        Log.e("mio check", message);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apply_ring);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Looked up before the toggles so that showNotice cannot run against an unset field.
        this.noticeIcon = (ImageView) findViewById(R.id.iv_aviso);
        // The notice stays hidden until showNotice runs.
        this.noticeIcon.setVisibility(View.GONE);
        this.callsIcon = (ImageView) findViewById(R.id.iv_calls);
        this.callsIcon.setOnClickListener(new CallsClickListener());
        this.messagesIcon = (ImageView) findViewById(R.id.iv_messages);
        this.messagesIcon.setOnClickListener(new MessagesClickListener());
        this.notificationsIcon = (ImageView) findViewById(R.id.iv_notifications);
        this.notificationsIcon.setOnClickListener(new NotificationsClickListener());
        // Called after all four views are found, because it writes to three of them.
        refreshIcons();
    }

    /**
     * Toggles "ring_notifi" and swaps its icon. Unlike the other two toggles, it has no companion
     * flag and never shows the notice.
     */
    class NotificationsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String message;
            if (ApplyRingActivity.this.prefs.getBoolean("ring_notifi", false)) {
                ApplyRingActivity.this.prefs.edit().putBoolean("ring_notifi", false).commit();
                ApplyRingActivity.this.notificationsIcon.setImageResource(R.drawable.incoming_notif_off);
                message = "ring_notifi false";
            } else {
                ApplyRingActivity.this.prefs.edit().putBoolean("ring_notifi", true).commit();
                ApplyRingActivity.this.notificationsIcon.setImageResource(R.drawable.incoming_notif_on);
                message = "ring_notifi true";
            }
            Log.e("mio not", message);
        }
    }

    class MessagesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When turning off, it returns early, so "sp_sms" is checked only on the off-to-on
            // path.
            if (ApplyRingActivity.this.prefs.getBoolean("ring_messages", false)) {
                ApplyRingActivity.this.prefs.edit().putBoolean("ring_messages", false).commit();
                ApplyRingActivity.this.messagesIcon.setImageResource(R.drawable.incoming_messages_off);
                Log.e("mio sms", "ring_messages false");
                return;
            }
            ApplyRingActivity.this.prefs.edit().putBoolean("ring_messages", true).commit();
            ApplyRingActivity.this.messagesIcon.setImageResource(R.drawable.incoming_messages_on);
            Log.e("mio sms", "ring_messages true");
            // Example: with ring_messages false and sp_sms true, a tap stores ring_messages true
            // and sp_sms false, then shows the notice for 1.5 s. A later off-then-on cycle finds
            // sp_sms false and shows nothing.
            if (ApplyRingActivity.this.prefs.getBoolean("sp_sms", false)) {
                ApplyRingActivity.this.prefs.edit().putBoolean("sp_sms", false).commit();
                ApplyRingActivity.this.showNotice();
                Log.e("mio sms", "sp_sms false");
            }
        }
    }

    /**
     * Same pattern as the messages toggle, using "ring_calls" with the companion flag "sp_calls".
     */
    class CallsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (ApplyRingActivity.this.prefs.getBoolean("ring_calls", false)) {
                ApplyRingActivity.this.prefs.edit().putBoolean("ring_calls", false).commit();
                ApplyRingActivity.this.callsIcon.setImageResource(R.drawable.incoming_calls_off);
                Log.e("mio ca", "ring_calls falso");
                return;
            }
            ApplyRingActivity.this.prefs.edit().putBoolean("ring_calls", true).commit();
            ApplyRingActivity.this.callsIcon.setImageResource(R.drawable.incoming_calls_on);
            Log.e("mio ca", "ring_calls true");
            // The notice appears at most once per true value of "sp_calls", because the flag is
            // cleared in the same step that shows it.
            if (ApplyRingActivity.this.prefs.getBoolean("sp_calls", false)) {
                ApplyRingActivity.this.prefs.edit().putBoolean("sp_calls", false).commit();
                Log.e("mio ca", "sp_calls  falso");
                ApplyRingActivity.this.showNotice();
            }
        }
    }
}
