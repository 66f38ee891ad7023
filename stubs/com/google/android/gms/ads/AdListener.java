/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (not available here): the
 * interstitial's listener, told when the shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
