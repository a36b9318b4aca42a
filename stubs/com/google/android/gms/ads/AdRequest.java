// Stand-in for the ad service's AdRequest (AdMob is not served here): an empty request, built by
// its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
