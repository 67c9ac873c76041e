// Stand-in: InterstitialAdListener under the name MainActivity uses.
package unnamed;

public abstract class aan extends InterstitialAdListener {
}
