// Stand-in: AdSize2 under the name UserInfoActivity uses.
package unnamed;

public class BannerSizes {
    public static final AdSize2 STANDARD = AdSize2.BANNER_SIZE;
}
