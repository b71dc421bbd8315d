// Stand-in for the ads SDK's ad listener: onAdLoaded() when an ad loaded, onAdFailedToLoad(int)
// when a load failed.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
