/*
 * Main menu screen. On creation it fills a native ad into the layout once the com.facebook.ads
 * NativeAd reports it has loaded. On Xiaomi devices it also shows a dialog that points to the
 * autostart settings, which a checkbox can turn off. Each of the two image buttons goes through
 * google_load: it shows a progress dialog, requests an interstitial and moves on only after that
 * ad is closed or fails to load. The prefs field must be set in onCreate before any tap, because
 * both ad callbacks read "permisoNotifiOK" from it to choose the next screen.
 */
package dotcom.lovecaller.screen.dialer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AdRequest;
import unnamed.BaseActivity;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdListener;

public class MenuActivity extends BaseActivity {

    /**
     * Default shared preferences, assigned in onCreate and read when deciding where the customize
     * button leads.
     */
    SharedPreferences prefs;

    /**
     * Created once in onCreate and reused for every tap. google_load shows it, and the
     * interstitial callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    private ImageView customizeButton;
    private ImageView callerButton;
    /**
     * Replaced with a new instance on each button tap in google_load.
     */
    private InterstitialAd interstitialAd;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdLayout;

    // carga anuncio nativo
    private void loadNativeAd() {
        // Runs from onCreate after setContentView, because the load callback looks up
        // native_ad_container in the activity layout.
        nativeAd = new NativeAd(this, AdConfig.NATIVE_PLACEMENT);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

               // Ignores callbacks for any ad other than the current nativeAd instance, for
               // example one that was replaced or cleared before it finished loading.
               if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Drops any earlier view registration before the views are bound again below.
                nativeAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(MenuActivity.this);
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                // Inflated with attachToRoot false so the container's layout params apply, then
                // added by hand on the next line.
                nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.ad_native_main, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdLayout);

                LinearLayout adChoicesContainer = (LinearLayout) nativeAdLayout.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MenuActivity.this, nativeAd, true);
                // Index 0 puts the AdChoices view ahead of any other child of its container.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button respond to clicks. The media and
                // icon views are passed separately to registerViewForInteraction.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    // aviso de aplicaciones protegidas en dispositivos Xiaomi
    @SuppressLint("ResourceType")
    public void showXiaomiProtectedAppsDialog() {
        // Returns at once unless the manufacturer string equals "xiaomi" ignoring case, so
        // "Xiaomi" and "XIAOMI" both pass.
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        // Uses its own private preferences file, separate from the default prefs, to hold the
        // opt-out flag.
        SharedPreferences shownAutoStartInfoPref = MenuActivity.this.getSharedPreferences("ProtecteXiaomidApps", Context.MODE_PRIVATE);
        boolean message = shownAutoStartInfoPref.getBoolean("skipProtectedAppsMessage", false);
        if (message) {
            return;
        }
        final SharedPreferences.Editor editor = shownAutoStartInfoPref.edit();
        final AppCompatCheckBox neverShowAgainCheckBox = new AppCompatCheckBox(this);
        neverShowAgainCheckBox.setText("Do not show again");
        neverShowAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes on every toggle, not when the dialog closes, so checking and then
                // unchecking leaves the flag false. apply saves asynchronously.
                editor.putBoolean("skipProtectedAppsMessage", isChecked);
                editor.apply();
            }
        });
        // The negative button has a null listener, which only closes the dialog. The %n in the
        // message adds a line separator after the sentence.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Xiaomi Protected Apps")
                .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n",
                        getString(R.string.app_name)))
                .setView(neverShowAgainCheckBox)
                .setPositiveButton("Protected Apps", new AutoStartClickListener())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // carga anuncio
    public void google_load(final View view) {

        // Shown before the request starts. Only onAdLoaded and onAdFailedToLoad dismiss it.
        progressDialog.show();
        progressDialog.setMessage("Showing Ads....");

        // A new interstitial and request are built on every tap. The anonymous listener keeps the
        // view argument to decide where to go afterwards.
        interstitialAd = new InterstitialAd(MenuActivity.this);
        interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_PLACEMENT);

        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad only when it reports itself loaded. Navigation then waits for
                // onAdClosed.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onAdClosed() {
                // Compares by reference against the two button fields, so a view that is neither
                // leads nowhere.
                if (view == customizeButton) {
                    // When "permisoNotifiOK" is unset, the default false sends the user to
                    // InfoPermiosoActivity instead of CustomizeActivity.
                    // overridePendingTransition(0, 0) removes the transition animation.
                    if (prefs.getBoolean("permisoNotifiOK", false)) {
                        startActivity(new Intent(MenuActivity.this, CustomizeActivity.class));
                        overridePendingTransition(0, 0);
                    } else {
                        Intent i = new Intent(
                                MenuActivity.this,
                                InfoPermiosoActivity.class
                        );
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }

                } else if (view == callerButton) {

                    startActivity(new Intent(MenuActivity.this, CallerNameActivity.class));
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Same routing as onAdClosed, so a failed load still takes the user to the chosen
                // screen, just without an ad.
                progressDialog.dismiss();
                if (view == customizeButton) {
                    if (prefs.getBoolean("permisoNotifiOK", false)) {
                        startActivity(new Intent(MenuActivity.this, CustomizeActivity.class));
                        overridePendingTransition(0, 0);
                    } else {
                        Intent i = new Intent(
                                MenuActivity.this,
                                InfoPermiosoActivity.class
                        );
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }

                } else if (view == callerButton) {
                    startActivity(new Intent(MenuActivity.this, CallerNameActivity.class));
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);


        // Must exist before either button can call google_load, which shows it straight away.
        progressDialog = new ProgressDialog(this);


        loadNativeAd();
        // Assigned before the click listeners are set, so the ad callbacks that follow a tap find
        // prefs ready.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        showXiaomiProtectedAppsDialog();
        customizeButton = (ImageView) findViewById(R.id.iv_customize);

        // listener btn caracterizacion
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field itself so the identity checks in google_load's callbacks match.
                google_load(customizeButton);
            }
        });
        callerButton = (ImageView) findViewById(R.id.iv_caller);

        // listener btn nombre emisor de llamada
        callerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                google_load(callerButton);
            }
        });

    }

    /**
     * Positive-button handler of the Xiaomi dialog. It builds an explicit intent for the autostart
     * management activity named by the package and class strings below.
     */
    class AutoStartClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity")
            );
            startActivity(intent);
        }
    }

}
