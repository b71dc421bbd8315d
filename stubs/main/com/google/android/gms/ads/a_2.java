// Stand-in for the ads SDK's ad listener: a() when an ad loaded, a(int) when a load failed.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }
}
