// Stand-in: InterstitialAd under the name TakePhotoActivity uses.
package unnamed;

import android.content.Context;

public class InterstitialLoader extends InterstitialAd {
    public InterstitialLoader(Context context) {
        super(context);
    }

    public boolean isLoaded() {
        return isAdLoaded();
    }
}
