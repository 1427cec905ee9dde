/*
 * Stand-in for the ads SDK's ad listener, which is not served here. No ad loads, so nothing calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
