/*
 * Takes a context at construction and keeps nothing, so making one has no effect.
 */
package com.rallatix.free.fast.proxy.vpn.ads;

import android.content.Context;

/** The ads SDK here needs no set-up. */
public class AdsLoader {
    public AdsLoader(Context context) {
    }
}
