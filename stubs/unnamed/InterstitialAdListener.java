// Stand-in for an interstitial ad SDK's listener (not served here).
package unnamed;

public abstract class InterstitialAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
