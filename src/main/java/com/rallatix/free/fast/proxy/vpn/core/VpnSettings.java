/*
 * Answers settings and connectivity questions through the activity given to init, which must be
 * called before any other method. rateApp opens this package's store page, built by
 * getDownloadUrl.
 */
package com.rallatix.free.fast.proxy.vpn.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.rallatix.free.fast.proxy.vpn.R;

public class VpnSettings {
    private static final VpnSettings instance = new VpnSettings();
    private Activity activity;
    private boolean networkAvailable;

    public static VpnSettings getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public boolean isAdsEnabled() {
        return activity.getResources().getBoolean(R.bool.ads_enabled);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, so false.
        return info != null && info.isConnected();
    }

    public void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public String getDownloadUrl() {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public void rateApp() {
        // The view intent goes to whatever app handles that address; startActivity throws when
        // none does.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadUrl())));
    }
}
