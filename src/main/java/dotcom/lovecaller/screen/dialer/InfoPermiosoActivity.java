package dotcom.lovecaller.screen.dialer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import unnamed.BaseActivity;

/**
 * Tells the user that the notification tone needs notification access. Its button opens the
 * system's notification-listener settings over CustomizeActivity and sets "permisoNotifiOK", so
 * MenuActivity goes straight to CustomizeActivity from then on.
 */
public class InfoPermiosoActivity extends BaseActivity {
    SharedPreferences prefs;
    private ImageView permissionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_info_permiso);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        permissionButton = (ImageView) findViewById(R.id.iv_permiso);
        permissionButton.setOnClickListener(new PermissionClickListener());
    }

    class PermissionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            prefs.edit().putBoolean("permisoNotifiOK", true).commit();
            // CustomizeActivity goes first, so the user lands on it when leaving the settings.
            startActivity(new Intent(InfoPermiosoActivity.this, CustomizeActivity.class));
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
