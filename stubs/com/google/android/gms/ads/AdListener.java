// Stand-in for the ad service's AdListener (AdMob is not served here): the app overrides the
// callbacks it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
