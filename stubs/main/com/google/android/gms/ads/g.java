// Stand-in for the ads SDK's interstitial ad, with no ad network: every load fails and tells the
// listener; nothing is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class g {
    private final Handler handler;
    private a_2 listener;
    private boolean loading;

    public g(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        loading = true;
        handler.post(() -> {
            loading = false;
            if (listener != null) {
                listener.a(3); // no fill: no ad to give
            }
        });
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return loading;
    }

    public void c() {
    }
}
