// Stand-in for an ad SDK's request (not served here): it carries nothing.
package unnamed;

public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
