/*
 * Lays out a full-screen grid of background thumbnails plus a photo button and a ringtone button.
 * Each thumbnail is bound to the index of its place in the view array, which keeps the stored
 * "back" value and the thumbnail order in step.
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
 * The customising choices: a built-in background stores "back" 0..8 (fondo_default, fondo1..8)
 * and opens ApplyBackActivity; an own photo stores "back" 9 and opens TakePhotoActivity; the
 * ringtones open RingtonesActivity.
 */
public class CustomizeActivity extends BaseActivity {
    /**
     * Order matters here: position i becomes the stored background number, so inserting or
     * reordering an id shifts every stored value after it.
     */
    private static final int[] BACKGROUND_VIEWS = {R.id.iv_fondo0, R.id.iv_fondo1, R.id.iv_fondo2,
            R.id.iv_fondo3, R.id.iv_fondo4, R.id.iv_fondo5, R.id.iv_fondo6, R.id.iv_fondo7, R.id.iv_fondo8};

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customize);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < BACKGROUND_VIEWS.length; i++) {
            findViewById(BACKGROUND_VIEWS[i]).setOnClickListener(new BackgroundClickListener(i));
        }
        // Index 9 lies just past the nine thumbnails (0..8), so the photo choice never collides
        // with a built-in background.
        findViewById(R.id.iv_photo).setOnClickListener(new BackgroundClickListener(9));
        findViewById(R.id.iv_ringtones).setOnClickListener(new RingtonesClickListener());
    }

    class BackgroundClickListener implements View.OnClickListener {
        private final int background;

        BackgroundClickListener(int background) {
            this.background = background;
        }

        @Override
        public void onClick(View v) {
            // Stored synchronously before the next activity starts, so the screen it opens can
            // already read the new value.
            prefs.edit().putInt("back", background).commit();
            // 9 is the own photo, which TakePhotoActivity stores as "rutaFoto" first.
            Class<?> next = background == 9 ? TakePhotoActivity.class : ApplyBackActivity.class;
            startActivity(new Intent(CustomizeActivity.this, next));
            // Passing 0, 0 suppresses the opening animation, as the ringtone choice also does.
            overridePendingTransition(0, 0);
        }
    }

    class RingtonesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(CustomizeActivity.this, RingtonesActivity.class));
            overridePendingTransition(0, 0);
        }
    }
}
