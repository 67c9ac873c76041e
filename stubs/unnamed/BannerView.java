// Stand-in: BannerAdView under the name UserInfoActivity uses.
package unnamed;

import android.content.Context;

public class BannerView extends BannerAdView {
    public BannerView(Context context) {
        super(context);
    }
}
