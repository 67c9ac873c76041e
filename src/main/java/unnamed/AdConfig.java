package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Ad placements, the more-apps list address and the checks the screens make before loading.
 */
public class AdConfig {
    /** Where the more-apps list is fetched; the system property "applist.url" points it elsewhere. */
    public static String appListUrl = System.getProperty("applist.url", "http://localhost:8080/applist.json");

    public static final String nativeAdId = "native_main";
    public static final String interstitialAdId = "interstitial_main";
    public static final String bannerAdId = "banner_main";

    public static final String NATIVE_PLACEMENT = nativeAdId;
    public static final String INTERSTITIAL_PLACEMENT = interstitialAdId;
    public static final String BANNER_PLACEMENT = bannerAdId;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads are only requested while a network is up. */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }
}
