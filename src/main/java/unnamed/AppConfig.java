package unnamed;

/**
 * The same settings as AdConfig under the names TakePhotoActivity and UserInfoActivity use.
 */
public class AppConfig extends AdConfig {
    public static final String interstitialAdUnitId = interstitialAdId;
    public static final String bannerAdUnitId = bannerAdId;
}
