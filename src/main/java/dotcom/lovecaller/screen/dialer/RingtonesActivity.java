/*
 * Ringtone picker with eight tones. Each play button previews the raw resource "tonoN" through a
 * single MediaPlayer field. Each ring button stores N under "ring" in the default preferences and
 * opens ApplyRingActivity. currentTone holds the number being previewed, or 0 for none, so tapping
 * the same play button a second time stops playback instead of restarting it. The play icons are
 * all reset to play before the active one is set to pause, so at most one shows pause at a time. A
 * banner is loaded into the adView container on create.
 */
package dotcom.lovecaller.screen.dialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AdConfig;
import unnamed.AdRequest;
import unnamed.AdSize2;
import unnamed.BannerAdView;
import unnamed.BaseActivity;

public class RingtonesActivity extends BaseActivity implements View.OnClickListener {
    // Properties
    private MediaPlayer mediaPlayer;

    private ImageView playButton1;
    private ImageView playButton2;
    private ImageView playButton3;
    private ImageView playButton4;
    private ImageView playButton5;
    private ImageView playButton6;
    private ImageView playButton7;
    private ImageView playButton8;

    private ImageView ringButton1;
    private ImageView ringButton2;
    private ImageView ringButton3;
    private ImageView ringButton4;
    private ImageView ringButton5;
    private ImageView ringButton6;
    private ImageView ringButton7;
    private ImageView ringButton8;

    /**
     * Number 1 to 8 of the tone being previewed, or 0 when none is.
     */
    private int currentTone;

    SharedPreferences prefs;

    private void playTone(int toneNumber) {
        // Acts as a toggle. onClick always calls stopPlayback first, which releases the player but
        // leaves currentTone alone. A second tap on tone 3 while currentTone is 3 therefore lands
        // here and ends with nothing playing, while a tap on tone 5 goes on to start tone 5.
        if (toneNumber == currentTone) {
            stopPlayback();
            currentTone = 0;
            return;
        }
        mediaPlayer = new MediaPlayer();
        
        currentTone = toneNumber;
        // The pause icon is set before the resource loads, so it shows even if loading throws
        // inside the try.
        highlightPlayButton(toneNumber);

        try {
            // The name is built from the number; for example, 3 gives "tono3". MediaPlayer.create
            // returns a player that is already prepared; the one made above is released first, as
            // this replaces it. Exceptions here are only logged.
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("tono" + toneNumber, "raw", getPackageName()));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looping is off so the completion listener fires once when the tone ends.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();

        // On completion the listener releases the player, resets the icons and sets currentTone
        // back to 0.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
    }

    // carga anuncio banner
    public static void loadBannerAd(Context context, RelativeLayout adContainer, String placement) {
        // Check whether ads will show
        if (!AdConfig.canShowAds(context))
            return;

        // Banner ad
        BannerAdView bannerAd = new BannerAdView(context);
        // Uses only its parameters and no field of this activity. The banner is given its size and
        // placement id before it goes into the container.
        bannerAd.setAdSize(AdSize2.BANNER_SIZE);
        bannerAd.setAdUnitId(placement);

        // Added to the container before loadAd, so the view is already in the layout when the
        // request is issued.
        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        bannerAd.loadAd(adRequest);
    }

    private void highlightPlayButton(int buttonNumber) {
        ImageView button;
        // Clears every pause icon first, so a number outside 1 to 8 hits the default branch and
        // leaves all eight showing play.
        resetPlayButtons();
        switch (buttonNumber) {
        case 1:
            button = playButton1;
            break;
        case 2:
            button = playButton2;
            break;
        case 3:
            button = playButton3;
            break;
        case 4:
            button = playButton4;
            break;
        case 5:
            button = playButton5;
            break;
        case 6:
            button = playButton6;
            break;
        case 7:
            button = playButton7;
            break;
        case 8:
            button = playButton8;
            break;
        default:
            return;
        }
        button.setImageResource(R.drawable.pause);
    }

    // listener MediaPlayer
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releases the finished player passed in, then stopPlayback clears the field and
            // resets the icons. Setting currentTone to 0 lets the next tap on the same button play
            // again.
            mp.release();
            stopPlayback();
            currentTone = 0;
        }
    }

    // aplica el tono de timbre
    private void applyRingtone(int toneNumber) {
        // commit writes synchronously, so "ring" is saved before ApplyRingActivity starts. The
        // stored number 1 to 8 matches the tone's play button.
        prefs.edit().putInt("ring", toneNumber).commit(); // registra el tono
        startActivity(new Intent(RingtonesActivity.this, ApplyRingActivity.class));
        overridePendingTransition(0, 0);
        Log.e("mio ring", "" + toneNumber);
    }

    private void bindViews() {
        // Starts with no tone previewed, so the first tap on any play button plays.
        currentTone = 0;

        // prepara botones para reproducir tonos
        playButton1 = (ImageView) findViewById(R.id.iv_play1);
        // The activity itself handles every button click, and onClick tells the buttons apart by
        // view id.
        playButton1.setOnClickListener(this);

        playButton2 = (ImageView) findViewById(R.id.iv_play2);
        playButton2.setOnClickListener(this);

        playButton3 = (ImageView) findViewById(R.id.iv_play3);
        playButton3.setOnClickListener(this);

        playButton4 = (ImageView) findViewById(R.id.iv_play4);
        playButton4.setOnClickListener(this);

        playButton5 = (ImageView) findViewById(R.id.iv_play5);
        playButton5.setOnClickListener(this);

        playButton6 = (ImageView) findViewById(R.id.iv_play6);
        playButton6.setOnClickListener(this);

        playButton7 = (ImageView) findViewById(R.id.iv_play7);
        playButton7.setOnClickListener(this);

        playButton8 = (ImageView) findViewById(R.id.iv_play8);
        playButton8.setOnClickListener(this);

        // prepara botones para aplicar tonos
        ringButton1 = (ImageView) findViewById(R.id.iv_ring1);
        ringButton1.setOnClickListener(this);

        ringButton2 = (ImageView) findViewById(R.id.iv_ring2);
        ringButton2.setOnClickListener(this);

        ringButton3 = (ImageView) findViewById(R.id.iv_ring3);
        ringButton3.setOnClickListener(this);

        ringButton4 = (ImageView) findViewById(R.id.iv_ring4);
        ringButton4.setOnClickListener(this);

        ringButton5 = (ImageView) findViewById(R.id.iv_ring5);
        ringButton5.setOnClickListener(this);

        ringButton6 = (ImageView) findViewById(R.id.iv_ring6);
        ringButton6.setOnClickListener(this);

        ringButton7 = (ImageView) findViewById(R.id.iv_ring7);
        ringButton7.setOnClickListener(this);

        ringButton8 = (ImageView) findViewById(R.id.iv_ring8);
        ringButton8.setOnClickListener(this);
    }

    // detiene reproduccion
    private void stopPlayback() {
        // Any exception from release is swallowed, so the icons are still reset afterwards.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {}
        resetPlayButtons();
    }

    // reinicia iconos botones para sonar tono
    private void resetPlayButtons() {
        // Sets all eight icons to play. It is called before one is highlighted and whenever
        // playback stops.
        playButton1.setImageResource(R.drawable.play);
        playButton2.setImageResource(R.drawable.play);
        playButton3.setImageResource(R.drawable.play);
        playButton4.setImageResource(R.drawable.play);
        playButton5.setImageResource(R.drawable.play);
        playButton6.setImageResource(R.drawable.play);
        playButton7.setImageResource(R.drawable.play);
        playButton8.setImageResource(R.drawable.play);
    }

    @Override
    public void onClick(View v) {
        // Play buttons stop any current playback and then call playTone. Ring buttons only save
        // the choice and leave a running preview alone. Any other id matches no case and does
        // nothing.
        switch (v.getId()) {
        case R.id.iv_play1:
            stopPlayback();
            playTone(1);
            break;
        case R.id.iv_play2:
            stopPlayback();
            playTone(2);
            break;
        case R.id.iv_play3:
            stopPlayback();
            playTone(3);
            break;
        case R.id.iv_play4:
            stopPlayback();
            playTone(4);
            break;
        case R.id.iv_play5:
            stopPlayback();
            playTone(5);
            break;
        case R.id.iv_play6:
            stopPlayback();
            playTone(6);
            break;
        case R.id.iv_play7:
            stopPlayback();
            playTone(7);
            break;
        case R.id.iv_play8:
            stopPlayback();
            playTone(8);
            break;
        case R.id.iv_ring1:
            applyRingtone(1);
            break;
        case R.id.iv_ring2:
            applyRingtone(2);
            break;
        case R.id.iv_ring3:
            applyRingtone(3);
            break;
        case R.id.iv_ring4:
            applyRingtone(4);
            break;
        case R.id.iv_ring5:
            applyRingtone(5);
            break;
        case R.id.iv_ring6:
            applyRingtone(6);
            break;
        case R.id.iv_ring7:
            applyRingtone(7);
            break;
        case R.id.iv_ring8:
            applyRingtone(8);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the full-screen setup
        // is done first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ringtones);

        // The container is looked up after setContentView, since findViewById needs the inflated
        // layout.
        loadBannerAd(this, (RelativeLayout)findViewById(R.id.adView), AdConfig.BANNER_PLACEMENT); // load banner ad
        // prefs is set here, and applyRingtone reads it only after a click on a button wired by
        // bindViews.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        bindViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player only while it is playing, and resets the icons and currentTone so
        // that on return none shows pause and a tap plays again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetPlayButtons();
            currentTone = 0;
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer=null;                
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Same release as onPause when still playing, but currentTone is left unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            resetPlayButtons();
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer=null;                
        }
    }
}
