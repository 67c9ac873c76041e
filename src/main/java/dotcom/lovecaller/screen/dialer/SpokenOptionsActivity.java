/*
 * Settings screen for spoken announcements, with every option kept in the default shared
 * preferences. "tipo_speaker" is read but never written here, and decides whether the activate
 * button toggles "sp_calls" (value 1, the default) or "sp_sms" (any other value). "speaker_option"
 * selects reading the name (1) or the number (2, the default), and "vibration" is a plain on/off
 * flag. Turning reading on also clears the matching ring flag and shows the aviso image for 1.5
 * seconds. Icons are set from the stored values once in onCreate, and after that each listener
 * updates its own icons whenever it writes.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.Intent;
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

public class SpokenOptionsActivity extends BaseActivity {
    SharedPreferences prefs;

    private ImageView contactNameButton;
    private ImageView contactNumberButton;
    private ImageView vibrationsButton;
    private ImageView activateButton;

    /**
     * Hidden in onCreate, shown by showAvisoTemporarily and hidden again by HideAvisoTask.
     */
    private ImageView avisoImage; // img aviso

    // muestra img aviso
    private void showAvisoTemporarily() {
        avisoImage.setVisibility(View.VISIBLE);  // Show the aviso image
        // A Handler built with no arguments uses the current thread's looper. Here that is the UI
        // thread of the click, so the hide runs there 1500 ms later. Each call posts another task,
        // so with quick repeats the first timer hides the image.
        Handler handler = new Handler();
        handler.postDelayed(new HideAvisoTask(), 1500);
    }

    // cambia imgs
    private void refreshOptionIcons() {
        // The defaults match those the click listeners use (tipo_speaker 1, speaker_option 2,
        // flags false), so the icons agree with what a click will toggle.
        if (prefs.getInt("tipo_speaker", 1) == 1) {
            if (prefs.getBoolean("sp_calls", false)) {
                activateButton.setImageResource(R.drawable.calls_activate_on);
            } else {
                activateButton.setImageResource(R.drawable.calls_activate_off);
            }

        }else{
            if (prefs.getBoolean("sp_sms", false)) {
                activateButton.setImageResource(R.drawable.sms_activate_on);
            } else {
                activateButton.setImageResource(R.drawable.sms_activate_off);
            }
        }

        if (prefs.getInt("speaker_option", 2) == 2) {
            contactNameButton.setImageResource(R.drawable.contact_name_off);
            contactNumberButton.setImageResource(R.drawable.contact_number_on);
        } else {
            contactNameButton.setImageResource(R.drawable.contact_name_on);
            contactNumberButton.setImageResource(R.drawable.contact_number_off);
        }

        if (prefs.getBoolean("vibration", false)) {
            vibrationsButton.setImageResource(R.drawable.vibration_on);
        } else {
            vibrationsButton.setImageResource(R.drawable.vibration_off);
        }
    }

    /**
     * Opens UserInfoActivity and does not call super, so pressing back never finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SpokenOptionsActivity.this, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spoken_options);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        contactNameButton = (ImageView) findViewById(R.id.iv_contact_name);
        contactNumberButton = (ImageView) findViewById(R.id.iv_contact_number);
        vibrationsButton = (ImageView) findViewById(R.id.iv_vibrations);
        activateButton = (ImageView) findViewById(R.id.iv_activate);

        avisoImage = (ImageView) findViewById(R.id.iv_aviso);
        // Kept hidden until a click clears a ring flag.
        avisoImage.setVisibility(View.GONE);

        // listener nombre contacto
        contactNameButton.setOnClickListener(new ContactNameClickListener());

        // listener numero contacto
        contactNumberButton.setOnClickListener(new ContactNumberClickListener());

        // listener vibraciones
        vibrationsButton.setOnClickListener(new VibrationClickListener());

        // listener boton activar
        activateButton.setOnClickListener(new ActivateClickListener());

        // Runs last, after all four buttons are found, because it sets an image on each.
        refreshOptionIcons();
    }

    // listener boton activar
    class ActivateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // tipo_speaker 1 toggles call reading and any other value toggles SMS reading. The
            // icon changes before the commit.
            if (prefs.getInt("tipo_speaker", 1) == 1) {
                // si lee llamadas
                if (prefs.getBoolean("sp_calls", false)) {
                    activateButton.setImageResource(R.drawable.calls_activate_off);
                    prefs.edit().putBoolean("sp_calls", false).commit();
                    Log.e("ff", "paso 1");
                } else {
                    activateButton.setImageResource(R.drawable.calls_activate_on);
                    prefs.edit().putBoolean("sp_calls", true).commit();
                    Log.e("ff", "paso 2");

                    // si timbre activo
                    if(prefs.getBoolean("ring_calls",false)) {
                        prefs.edit().putBoolean("ring_calls", false).commit(); // desactiva timbre
                        showAvisoTemporarily();
                        Log.e("ff", "paso 3");
                    }
                }
            } else {
                // si lee mensajes
                if (prefs.getBoolean("sp_sms", false)) {
                    activateButton.setImageResource(R.drawable.sms_activate_off);
                    prefs.edit().putBoolean("sp_sms", false).commit();
                    Log.e("ff", "paso 4");
                } else {
                    activateButton.setImageResource(R.drawable.sms_activate_on);
                    prefs.edit().putBoolean("sp_sms", true).commit();
                    Log.e("ff", "paso 5");

                    // si timbre activo
                    if(prefs.getBoolean("ring_messages",false)) {
                        prefs.edit().putBoolean("ring_messages", false).commit(); // desactiva ringtone
                        showAvisoTemporarily();
                        Log.e("ff", "paso 6");
                    }
                }
            }
        }
    }


    // listener vibraciones
    class VibrationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Flips the stored value and the icon together.
            if (prefs.getBoolean("vibration", false)) {
                vibrationsButton.setImageResource(R.drawable.vibration_off);
                prefs.edit().putBoolean("vibration", false).commit();
            } else {
                vibrationsButton.setImageResource(R.drawable.vibration_on);
                prefs.edit().putBoolean("vibration", true).commit();
            }
        }
    }

    // listener leer nombre del contacto
    class ContactNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Acts only while the number is selected, so tapping the already chosen name does
            // nothing and the two buttons behave as a pair of radio options.
            if (prefs.getInt("speaker_option", 2) == 2) {
                prefs.edit().putInt("speaker_option", 1).commit();
                contactNameButton.setImageResource(R.drawable.contact_name_on);
                contactNumberButton.setImageResource(R.drawable.contact_number_off);
            }
        }
    }

    // listener leer numero del contacto
    class ContactNumberClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirror of the name listener: with speaker_option 1 it switches the value to 2.
            if (prefs.getInt("speaker_option", 2) == 1) {
                prefs.edit().putInt("speaker_option", 2).commit();
                contactNameButton.setImageResource(R.drawable.contact_name_off);
                contactNumberButton.setImageResource(R.drawable.contact_number_on);
            }
        }
    }

    // oculta img aviso
    class HideAvisoTask implements Runnable {
        @Override
        public void run() {
            // Runs 1500 ms after showAvisoTemporarily posts it.
            avisoImage.setVisibility(View.GONE); // Hide the aviso image
        }
    }
}
