// Stand-in for an ad SDK's banner size (not served here).
package unnamed;

public class AdSize2 {
    public static final AdSize2 BANNER_SIZE = new AdSize2();
}
