/*
 * Runs the main screen of a dialer app. It shows a native ad, checks the store listing for a newer
 * version, asks for runtime permissions and fills a grid with a list of promoted apps fetched from
 * a URL. The list lives in the static apps field and is filled by AppListLoader, which fetches on
 * a background thread and parses on the UI thread. Each fetched list is also saved as JSON in the
 * default shared preferences and read back from there when the device starts offline.
 * NetworkChangeReceiver is registered in initAppList and unregistered in onDestroy; when
 * connectivity returns, it schedules a delayed reload. The start button shows an interstitial ad
 * and then opens MenuActivity, whether the ad is closed or fails to load.
 */
package dotcom.lovecaller.screen.dialer;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.AdConfig;
import unnamed.AdRequest;
import unnamed.AppAdapter;
import unnamed.AppDataFetcher;
import unnamed.AppItem;
import unnamed.BaseActivity;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdListener;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it outlives this activity instance. initAppList skips the fetch when it is
     * already filled, and AppListLoader clears it both before fetching and before parsing.
     */
    public static ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Set true when a loader gets a non-null response and reset to false by the receiver.
     * scheduleAppLoad fetches only while it is false.
     */
    boolean appsLoaded = false;
    public String savedAppsKey = "applistmainapp";
    /**
     * Key of the array in the response. The four keys below name the fields read from each object
     * in it, and each field is required because getString throws when a field is missing.
     */
    String dataKey = "data";
    String iconKey = "app_icon";
    String linkKey = "app_link";
    String nameKey = "app_name";
    String statusKey = "app_status";
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private NetworkChangeReceiver networkReceiver;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private AdView bannerAd;
    private ImageView startButton;
    private GridView grid;
    private int permissionRequestCode = 1;
    private ProgressDialog progressDialog;
    private boolean reloadOnNetwork;
    private AppAdapter adapter;

    /**
     * Sets the grid's height so that every row fits, using the first item's measured height as the
     * height of each row. The adapter must hold at least one item because getView(0) is always
     * called; showApps returns early on an empty list partly for this reason.
     */
    public static void setGridHeight(GridView listview, int columns)
    {
        ListAdapter adapter = listview.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int rowHeight = 0;

        View view = adapter.getView(0, null, listview);
        // Passing 0 for both specs means UNSPECIFIED, so the item reports its natural size. Every
        // row is then assumed to have that height.
        view.measure(0, 0);
        rowHeight = view.getMeasuredHeight();

        int totalHeight = 0;
        // Example with 7 items in 3 columns: x is 2 and the remainder is 1, so there are 3 rows.
        // With 6 items there are 2 rows. With 3 or fewer items there is one row.
        if (count > columns) {
            // one row per started group of columns
            float x = count / columns;
            totalHeight = rowHeight * (int) (count % columns == 0 ? x : x + 1);
        } else {
            totalHeight = rowHeight;
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // Writing the height back through setLayoutParams makes the grid lay out again at the new
        // size.
        params.height = totalHeight;
        listview.setLayoutParams(params);

        System.out.println("DD Height-"+totalHeight);
    }

    /**
     * Chooses where the grid's items come from: the in-memory list if it is already filled, a
     * network fetch if the device is online, otherwise the saved copy. It then starts listening
     * for network changes. It must run after grid is assigned.
     */
    private void initAppList() {
        reloadOnNetwork = true;
        if (apps.size() == 0) {
            if (AdConfig.isNetworkAvailable(MainActivity.this)) {
                // The loader's onPreExecute clears apps, and its onPostExecute calls showApps once
                // parsing is done.
                new AppListLoader(AdConfig.appListUrl, this).execute();
            } else {
                grid.setVisibility(View.GONE);
                appsLoaded = false;
                // Offline, the grid is hidden unless a saved copy exists, which is bound and shown;
                // any failure while showing it is ignored.
                if (loadSavedApps(this, savedAppsKey) != null) {
                    try {
                        showSavedApps(MainActivity.this);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            grid.setVisibility(View.VISIBLE);
            showApps(this);
        }

        // When a broadcast arrives while online, the receiver calls scheduleAppLoad, which fetches
        // only if the list is still empty 4 seconds later.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // If registration fails, the method returns quietly. onDestroy wraps unregisterReceiver in
        // a try block, so an unregistered receiver is tolerated there.
        try {
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Asks for the same seven permissions that hasAllPermissions checks, all in one request.
     */
    private void requestAppPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE
        }, permissionRequestCode);
    }

    /**
     * Builds the native ad and fills the container only when it loads. Errors are ignored, so on
     * failure the container stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AdConfig.nativeAdId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad other than the current nativeAd are ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Clears any earlier view registration before the new layout is registered below.
                nativeAd.unregisterView();
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);


                // The layout is inflated with attachToRoot false and then added explicitly, so the
                // container gains one child per successful load.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_native_main, nativeAdContainer, false);
                nativeAdContainer.addView(nativeAdView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // The title and the call-to-action button are the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Binds the media and icon views to the ad and makes only the listed views
                // clickable.
                nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Returns null when nothing is stored under key, because Gson returns null for null input.
     * initAppList checks for that before showing the saved copy.
     */
    public ArrayList<AppItem> loadSavedApps(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String recentsJson = prefs.getString(key, null);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds AppItem objects
        // instead of maps.
        return new Gson().fromJson(recentsJson, new TypeToken<ArrayList<AppItem>>() {
        }.getType());
    }

    /**
     * Called from the receiver on the main thread, so the Handler posts back to the main looper.
     * After 4000 ms it fetches only if no load has succeeded since the receiver reset appsLoaded,
     * the device is still online and apps is empty. Any exception from starting the task is
     * ignored.
     */
    public void scheduleAppLoad(final Context context) {
        System.out.println("DD-okok");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!MainActivity.this.appsLoaded && AdConfig.isNetworkAvailable(MainActivity.this)) {
                    try {
                        if (apps.size() == 0)
                            new AppListLoader(AdConfig.appListUrl, context).execute();
                    } catch (Exception e) {
                    }
                }
            }
        }, 4000);
    }

    /**
     * Stores the whole list as one JSON string under key. commit writes synchronously on the
     * calling thread.
     */
    void saveApps(Context context, ArrayList<AppItem> value, String key) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putString(key, new Gson().toJson(value));
        prefs.commit();
    }

    /**
     * The adapter field is replaced even when the list is empty. In that case the grid keeps its
     * earlier visibility and adapter.
     */
    void showApps(Context context) {

        adapter = new AppAdapter(context, apps);
        if (apps.size() == 0)
            return;
        grid.setVisibility(View.VISIBLE);
        grid.setAdapter(adapter);
        setGridHeight(grid, 3);
    }

    /**
     * Reads the saved copy again instead of using apps, so apps stays empty. The grid's items then
     * come only from preferences, which lets a later scheduled fetch still run.
     */
    void showSavedApps(Context context) {

        adapter = new AppAdapter(context, loadSavedApps(this, savedAppsKey));
        grid.setVisibility(View.VISIBLE);
        grid.setAdapter(adapter);
        setGridHeight(grid, 3);
    }

    /**
     * Reads the installed versionName of this package and hands it to UpdateChecker, which
     * compares it with the store listing.
     */
    public void checkVersion() {
        PackageManager manager =
                getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;

        new UpdateChecker(version, this).execute();
    }

    /**
     * Returns true only if all seven permissions are granted. One missing permission is enough for
     * onCreate to request all of them again.
     */
    public boolean hasAllPermissions() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a progress dialog while an interstitial loads. Only a call made with startButton goes
     * on to MenuActivity, both after the ad closes and when it fails to load. Any other view just
     * gets the ad.
     */
    public void google_load(final View view) {
        progressDialog.show();
        progressDialog.setMessage("Showing Ads....");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.AdRequestBuilder().build());

        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdFailedToLoad(int error) {
                // Ad error

                progressDialog.dismiss();
                if (view == startButton) {
                    startActivity(new Intent(MainActivity.this, MenuActivity.class));
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdLoaded() {
                // Ad loaded
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onAdClosed() {
                // Ad dismissed
                if (view == startButton) {
                    startActivity(new Intent(MainActivity.this, MenuActivity.class));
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

    /**
     * super.onBackPressed is not called, so the back key never closes the activity directly;
     * leaving goes through the dialog's yes button. Each press creates a new banner and replaces
     * bannerAd.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_layout);

        bannerAd = new AdView(this, AdConfig.bannerAdId, AdSize.RECTANGLE_HEIGHT_250);

        LinearLayout adContainer = dialog.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        // Request an ad
        bannerAd.loadAd();

        // set the custom dialog buttons
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // finishAffinity closes this activity and those below it in the task. The
                    // custom ACTION_CLOSE broadcast then reaches any receiver registered for that
                    // action.
                    MainActivity.this.finishAffinity();
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    MainActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The order of steps matters. requestWindowFeature must come before setContentView. The SDK is
     * initialized before any ad is created. progressDialog must exist before the start button can
     * call google_load. grid must be found before initAppList uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        setContentView(R.layout.activity_main);

        loadNativeAd();
        checkVersion();
        progressDialog = new ProgressDialog(MainActivity.this);
        if (!hasAllPermissions()) {
            requestAppPermissions();
        }

        grid = (GridView) findViewById(R.id.grid);

        startButton = (ImageView) findViewById(R.id.iv_start);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                google_load(startButton);

            }
        });

        initAppList();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // After confirmation the item's link is opened with ACTION_VIEW when the device is
                // online; offline, a toast is shown instead. Any exception from parsing or
                // launching is ignored.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Do you Wan't Install This App? ")
                        .setMessage("Please install this app on your device.\nWhen you select install button, we also redirect on playstore.\n")
                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("MainActivity", "Sending atomic bombs to Jupiter");
                                if (AdConfig.isNetworkAvailable(MainActivity.this)) {
                                    try {
                                        // position indexes the grid's adapter, which may hold the
                                        // saved copy rather than the static apps list.
                                        Uri uri = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getLink().toString());
                                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(i);
                                    } catch (Exception e) {

                                    }
                                } else
                                    Toast.makeText(MainActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("MainActivity", "Aborting mission...");
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initAppList would otherwise outlive this activity.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Scrapes the store listing in the background and, on the UI thread, shows a blocking update
     * dialog if the listed version is newer. The result travels in latestVersion; the returned
     * JSONObject is always empty.
     */
    public class UpdateChecker extends AsyncTask<String, String, JSONObject> {
        private Context context;
        private String latestVersion;
        private String installedVersion;

        public UpdateChecker(String version, Context context) {
            this.installedVersion = version;
            this.context = context;
        }

        protected JSONObject doInBackground(String... args) {
            try {


                //It retrieves the latest version by scraping the content of current version from play store at runtime

                String urlOfAppFromPlayStore = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";

                // Waits up to 30 seconds. An IOException leaves latestVersion null, so no dialog
                // is shown.
                Document doc = Jsoup.connect(urlOfAppFromPlayStore).timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                if (doc != null) {
                    // Matches elements whose own text contains the label and takes the version
                    // from their siblings. Each sibling overwrites latestVersion, so the last
                    // sibling of the last match wins.
                    Elements versionLabels = doc.getElementsContainingOwnText("Current Version");
                    for (Element versionLabel : versionLabels) {
                        if (versionLabel.siblingElements() != null) {
                            Elements siblings = versionLabel.siblingElements();
                            for (Element sibling : siblings) {
                                latestVersion = sibling.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        public void showUpdateDialog() {
            View v = getLayoutInflater().inflate(R.layout.update_layout, null);
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
            ad.setView(v);
            ad.setCancelable(false);

            ad.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finishAffinity();
                }
            });
            ad.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));

                }
            });

            ad.create().show();
        }

        /** Compares dotted versions part by part as numbers, so "1.10" is above "1.9". */
        boolean isNewer(String store, String installed) {
            // Each part is limited to 9 digits, so Integer.parseInt cannot overflow: 999,999,999
            // is below 2,147,483,647. Text that does not match returns false.
            String plain = "\\d{1,9}(\\.\\d{1,9})*";
            if (!store.matches(plain) || !installed.matches(plain))
                return false;
            String[] storeParts = store.split("\\."), installedParts = installed.split("\\.");
            // Missing parts count as 0, so "1.2" and "1.2.0" are equal and give false. For "1.10"
            // against "1.9", the second parts are 10 and 9, so the result is true.
            for (int i = 0; i < Math.max(storeParts.length, installedParts.length); i++) {
                int a = i < storeParts.length ? Integer.parseInt(storeParts[i]) : 0;
                int b = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
                if (a != b)
                    return a > b;
            }
            return false;
        }

        protected void onPostExecute(JSONObject jsonObject) {

            if (latestVersion != null) {
                // Only a plain version above the installed one shows the dialog; an older one, or
                // store text such as "Varies with device", does not.
                if (isNewer(latestVersion, installedVersion)) {
                    // a newer version is in the store
                    showUpdateDialog();
                }
            }
            super.onPostExecute(jsonObject);
        }
    }


    /**
     * Fetches the list JSON off the UI thread and then fills apps, the saved copy and the grid on
     * the UI thread.
     */
    class AppListLoader extends AsyncTask<String, String, JSONObject> {
        JSONArray appsArray = new JSONArray();
        String url;
        Context context;

        AppListLoader(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * A null result leaves apps empty and appsLoaded false, so a later scheduled load can try
         * again.
         */
        protected JSONObject doInBackground(String... args) {

            AppDataFetcher fetcher = new AppDataFetcher();

            // Getting JSON from URL
            return fetcher.getJsonFromUrl(url);
        }

        protected void onPostExecute(JSONObject json) {

            if (json != null) {
                // Set before parsing, so even a malformed response stops later scheduled fetches
                // until the receiver resets it.
                appsLoaded = true;
                try {
                    // A missing key throws JSONException, which stops parsing at that point. Items
                    // parsed before it stay in apps and in the saved copy, but showApps is not
                    // called.
                    appsArray = json.getJSONArray(dataKey);
                    // A second loader may have filled the list meanwhile; this response replaces it.
                    apps.clear();

                    for (int i = 0; i < appsArray.length(); i++) {
                        AppItem ai = new AppItem();
                        JSONObject object = appsArray.getJSONObject(i);
                        String name = object.getString(nameKey);
                        String link = object.getString(linkKey);
                        String icon = object.getString(iconKey); //Parsing json object
                        String status = object.getString(statusKey);
                        ai.setName(name);
                        ai.setLink(link);
                        ai.setIcon(icon);
                        ai.setStatus(status);
                        apps.add(ai);
                        // Runs once per item, so the stored JSON holds the full list only after
                        // the last item is parsed.
                        saveApps(context, apps, MainActivity.this.savedAppsKey);
                    }
                    showApps(context);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing happens on the UI thread before the fetch starts, so checks made while the
            // request is in flight see an empty list.
            apps.clear();
        }

    }


    /**
     * Handles every wifi-state or connectivity broadcast. When wifi or mobile is available and
     * AdConfig confirms a network, it schedules a reload and marks the list as not loaded.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {


        /**
         * True only until the first broadcast, so the branch below runs once per receiver.
         */
        boolean firstEvent = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d("Network Available ", "Flag No 11");
            if (firstEvent) {
                firstEvent = false;
                reloadOnNetwork = true;
                Log.d("Network Available ", "Flag No 22");
            }

            ConnectivityManager cn = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkinfo = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Either network type being available is enough. AdConfig.isNetworkAvailable then
            // makes the final check.
            if ((networkInfo != null && networkInfo.isAvailable())
                    || (mobileNetworkinfo != null && mobileNetworkinfo.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                if (AdConfig.isNetworkAvailable(MainActivity.this)) {
                    Log.d("Network Available ", "Flag No 2");


                    scheduleAppLoad(context);

                    reloadOnNetwork = false;
                    // Reset after scheduling, so the delayed run fetches unless a load completes
                    // within those 4 seconds, and even then only if apps is empty.
                    appsLoaded = false;
                }
            }
        }


    }
}
