// Stand-in: InterstitialAdListener under the name TakePhotoActivity uses.
package unnamed;

public abstract class AdEventListener extends InterstitialAdListener {
}
