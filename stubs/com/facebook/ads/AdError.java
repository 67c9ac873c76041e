// Stand-in for Facebook Audience Network: why an ad did not load (here always no fill).
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
