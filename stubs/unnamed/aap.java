// Stand-in: AdRequest under the name MainActivity uses (aap.a is its builder).
package unnamed;

public class aap extends AdRequest {
    public static class a {
        public aap a() {
            return new aap();
        }
    }
}
