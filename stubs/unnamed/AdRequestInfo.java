// Stand-in: AdRequest under the name TakePhotoActivity and UserInfoActivity use.
package unnamed;

public class AdRequestInfo extends AdRequest {
    public static class Builder {
        public AdRequestInfo build() {
            return new AdRequestInfo();
        }
    }
}
