// Stand-in for the ads SDK's banner view: with no ad network a load fails and the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the SDK's loadAd starts an ad request.
     */
    public void loadAd(AdRequest request) {
    }
}
