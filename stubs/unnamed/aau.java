// Stand-in: InterstitialAd under the name MainActivity uses, with its short method names.
package unnamed;

import android.content.Context;

public class aau extends InterstitialAd {
    public aau(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(aap request) {
        loadAd(request);
    }

    public void a(aan listener) {
        setAdListener(listener);
    }

    public boolean a() {
        return isAdLoaded();
    }

    public void b() {
        show();
    }
}
