/*
 * Main screen of a VPN client: it sets up a navigation drawer, a floating connect button, a banner
 * and three interstitial ads, and drives the connect and disconnect flow. A tap while disconnected
 * asks the system for VPN permission, and a grant leads into onActivityResult, which marks the
 * button as connecting, calls ConnectionController.connect() and starts a background proxy check.
 * startVpnWithConfig stores the service intent, which startVpnService launches either at once or
 * when mainAd loads, fails or times out. Status broadcasts handled by StatusReceiver move the
 * button between three states recorded in state and connected, and onClick reads connected to
 * choose between disconnecting and connecting.
 */
package com.rallatix.free.fast.proxy.vpn;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallatix.free.fast.proxy.vpn.ads.AdsLoader;
import com.rallatix.free.fast.proxy.vpn.core.AppVersion;
import com.rallatix.free.fast.proxy.vpn.core.ConnectionController;
import com.rallatix.free.fast.proxy.vpn.core.ServerRegistry;
import com.rallatix.free.fast.proxy.vpn.core.VpnSettings;
import com.rallatix.free.fast.proxy.vpn.protocol.ProtocolList;
import com.rallatix.free.fast.proxy.vpn.protocol.model.Protocol;
import com.rallatix.free.fast.proxy.vpn.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FreeVPN extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private AdsLoader adsLoader;
    /**
     * mainAd can delay the service start and is shown on the connected broadcast; connectAd is
     * shown on disconnect; loadingAd is shown at launch behind the progress dialog. Each one is
     * created, and starts loading, in onCreate.
     */
    private InterstitialAd mainAd = null;
    private InterstitialAd connectAd = null;
    private InterstitialAd loadingAd = null;
    private StatusReceiver statusReceiver = new StatusReceiver();
    /**
     * Set to true only by setFabConnected and to false only by setFabTapToConnect; onClick and
     * requestVpnPermission branch on it.
     */
    private boolean connected = false;
    /**
     * 1 = connecting, 2 = connected, 3 = tap to connect, written by the three setFab methods and
     * read only by tag 3 of StatusReceiver.
     */
    private int state;
    /**
     * Stays null until startVpnWithConfig runs; startVpnService does nothing while it is null.
     */
    private Intent serviceIntent = null;
    private boolean proxyAvailable = false;

    /**
     * Positions follow the order of drawer_array and imageId in onCreate: location, share, rate,
     * mail. Reordering either one without this switch mismatches the icon and the action.
     */
    private void selectDrawerItem(int position) {
        switch (position) {
            case 0:
                showLocationDialog();
                break;
            case 1:
                shareApp();
                break;
            case 2:
                VpnSettings.getInstance().rateApp();
                break;
            case 3:
                sendFeedback();
                break;
            default:
                Log.e("FreeVPN", "unhandle selectItem position = " + position);
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
            // The drawer closes after the action has been started, so a dialog or chooser opened
            // by the action comes up over a closing drawer.
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Below API 21 the result is true when the server registry holds a key equal to the name of
     * any protocol from ProtocolList. For example, with protocols A and B and a registry keyed
     * only by B, the loop returns true on B. On API 21 and up it returns false without looking at
     * the registry.
     */
    public static boolean isProxyAvailable() {
        if (Build.VERSION.SDK_INT < 21) {
            for (Protocol protocol : ProtocolList.getProtocols()) {
                if (ServerRegistry.getInstance().getServers().containsKey(protocol.getName())) {
                    return true;
                }
            }
            return false;

        } else {
            return false;
        }
    }

    /**
     * Runs isProxyAvailable off the UI thread. The result is written to proxyAvailable only in
     * onPostExecute, on the UI thread.
     */
    private class ProxyCheckTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return isProxyAvailable();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            proxyAvailable = result;
        }
    }

    /**
     * This can run on a Timer thread from VpnAdListener, so the dialog branch is posted to the UI
     * thread, while the startService branch runs on the calling thread.
     */
    private void startVpnService() {
        if (proxyAvailable) {
            // a conflicting proxy was found: reset the button and tell the user
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        setFabTapToConnect();
                        showNoP2pDialog();
                    }
                }
            });
        } else {
            if (serviceIntent != null) {
                startService(serviceIntent);
            }
        }
    }

    /**
     * Starts the VPN service once, on whichever comes first: the ad loading, the ad failing, or
     * 3000 ms passing. The callbacks and the timer task lock the same listener, so checking and
     * setting shown is one step. For example, if the ad loads at 1200 ms, the service starts then,
     * and the timer at 3000 ms finds shown true and does nothing.
     */
    private class VpnAdListener extends AdListener {
        private boolean shown = false;

        public VpnAdListener() {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (VpnAdListener.this) {
                        if (!shown) {
                            startVpnService();
                            shown = true;
                        }
                    }
                    // A Timer thread keeps running until the timer is cancelled, so the one-shot
                    // task ends it after its single run.
                    timer.cancel();
                }
            }, 3000);
        }

        @Override
        public synchronized void onAdLoaded() {
            Log.e("FreeVPN", "on ad loaded");
            if (!shown) {
                startVpnService();
                shown = true;
            }
        }

        @Override
        public synchronized void onAdFailedToLoad(int errorCode) {
            Log.e("FreeVPN", "on ad onAdFailedToLoad" + errorCode);
            if (!shown) {
                startVpnService();
                shown = true;
            }
        }
    }

    private class ProgressAdListener extends AdListener {
        private boolean shown = false;
        /**
         * The dialog comes from onCreate; this listener dismisses it.
         */
        private ProgressDialog dialog;

        /**
         * The dialog is dismissed once, by whichever comes first: ad loaded, ad failed, or the
         * 6000 ms timer. loadingAd.show() is called only on the loaded path.
         */
        public ProgressAdListener(ProgressDialog progressDialog) {
            dialog = progressDialog;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!shown) {
                        dialog.dismiss();
                        shown = true;
                    }
                    timer.cancel();
                }
            }, 6000);
        }

        @Override
        public void onAdLoaded() {
            Log.e("FreeVPN", "on ad loaded");
            if (!shown) {
                dialog.dismiss();
                loadingAd.show();
                shown = true;
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.e("FreeVPN", "on ad onAdFailedToLoad" + errorCode);
            if (!shown) {
                dialog.dismiss();
                shown = true;
            }
        }
    }

    /**
     * Every occurrence of DOWNLOAD_URL in the share text is replaced by the download URL.
     * replaceAll reads its first argument as a regular expression, and this one has no special
     * characters, so it matches literally.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_string).replaceAll("DOWNLOAD_URL", VpnSettings.getInstance().getDownloadUrl()));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * The mailto: URI has no recipient, which is passed in EXTRA_EMAIL instead. The
     * resolveActivity check skips startActivity when no app handles the intent, which would
     * otherwise throw ActivityNotFoundException.
     */
    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showLocationDialog() {
        FragmentManager fm = getFragmentManager();
        LocationDialog locationDialog = new LocationDialog();
        // The tag names this dialog in the FragmentManager; each call adds a new instance.
        locationDialog.show(fm, "choose location dialog");
    }


    /**
     * Shown when the VPN permission was denied; the retry button asks for it again.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(R.string.need_permission);
        // Not cancellable, so the user has to pick retry or no; "no" only closes the dialog and
        // leaves the button as it was.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.need_permission_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                requestVpnPermission();
            }
        });
        builder.setNegativeButton(R.string.need_permission_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Shown from onActivityResult when the network check fails, before any connecting state is
     * set, so the button stays tap-to-connect.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.no_internet_title);
        builder.setMessage(R.string.no_internet);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.five_stars_tips_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Reached from startVpnService when a proxy was found, and from broadcast tag 4.
     */
    private void showNoP2pDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.no_p2p_title);
        builder.setMessage(R.string.no_p2p);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.five_stars_tips_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Scans every live thread through getAllStackTraces, which also captures a stack trace for
     * each one, and returns the first thread whose name matches exactly, or null. The name is how
     * this activity detects a running connection in onCreate and onClick.
     */
    public Thread findThreadByName(String threadName) {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        for (Thread t : threads) {
            if (t.getName().equals(threadName)) {
                return t;
            }
        }
        return null;
    }

    public void setLocationImage(Integer rid) {
        // Ids of 0 or less are ignored and the current image is kept.
        if (rid > 0) {
            ImageView imageButton = (ImageView) findViewById(R.id.location_img);
            imageButton.setBackgroundResource(rid);
        }
    }

    /**
     * The intent is kept in serviceIntent so the service can be started later, after the ad step.
     * Every extra key is prefixed with the package name, e.g.
     * "com.rallatix.free.fast.proxy.vpn.TUN_CONFIG", and the service must read the same keys.
     */
    public void startVpnWithConfig(final String confName, final String aesCryptoKey, final String aesCryptoIv,
                                 final int addrLen, final String addrList[], final int portList[], final int probList[]) {
        String packageName = this.getPackageName();
        serviceIntent = new Intent(this, FreeVPNService.class).putExtra(packageName + ".TUN_CONFIG", confName).putExtra(packageName + ".AES_CRYPTO_KEY",
                aesCryptoKey).putExtra(packageName + ".AES_CRYPTO_IV", aesCryptoIv).putExtra(packageName + ".ADDRESS_LEN", addrLen).putExtra(packageName + ".ADDRESS_LIST",
                addrList).putExtra(packageName + ".PORT_LIST", portList).putExtra(packageName + ".PROB_LIST", probList);
        // With ads on, starting is handed to VpnAdListener when mainAd.isLoading() is true. In every other
        // case the service starts at once.
        if (VpnSettings.getInstance().isAdsEnabled()) {
            if (mainAd.isLoading()) {
                mainAd.setAdListener(new VpnAdListener());
            } else {
                startVpnService();
            }
        } else {
            startVpnService();
        }
    }

    /**
     * Loading starts before the ad is returned, so callers only check isLoading or isLoaded later
     * and never call loadAd again. The two addTestDevice entries make those devices receive test
     * ads.
     */
    public InterstitialAd createAd(final String adId) {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1D2EE3BC6328A62108DB82882025649D")
                .addTestDevice("E21A1F957D89993AB15FA38A013B0AA2")
                .build();
        ad.loadAd(adRequest);
        return ad;
    }

    /**
     * VpnService.prepare returns null when permission is already held; the direct onActivityResult
     * call with RESULT_OK then takes the same path as a granted dialog. While connected, nothing
     * happens.
     */
    public void requestVpnPermission() {
        if (!connected) {
            Intent intent = VpnService.prepare(FreeVPN.this);
            if (intent != null) {
                // Request code 0 is not checked in onActivityResult, which handles every result
                // the same way.
                startActivityForResult(intent, 0);
            } else {
                onActivityResult(0, RESULT_OK, null);
            }
        }
    }

    /**
     * Tooltip id 101 sits below the location image. It shows after 300 ms, reacts to touches after
     * 800 ms, and closes on a touch inside or outside it or after 30000 ms.
     */
    public void showTooltip() {
        ImageView location = (ImageView) findViewById(R.id.location_img);
        Tooltip.make(this,
                new Tooltip.Builder(101)
                        .anchor(location, Tooltip.Gravity.BOTTOM)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 30000L)
                        .activateDelay(800L)
                        .showDelay(300L)
                        .text(getResources(), R.string.choose_location_tips)
                        .maxWidth(500)
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build())
                .show();
    }

    public void showConnectionFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot host a new dialog window, so the dialog is skipped
                // in that case.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FreeVPN.this, R.style.AlertDialogTheme);
                    builder.setTitle(R.string.connection_failed);
                    builder.setMessage(R.string.connection_failed_tips);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.five_stars_tips_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Restores the idle button: enabled, idle image and color, progress cleared. It also sets
     * state to 3 and connected to false, so the next tap asks for permission again.
     */
    public void setFabTapToConnect() {
        Log.e("FreeVPN", "set_fab_tap_to_connect");
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        state = 3;
        fab.setEnabled(true);
        fab.setImageResource(R.drawable.tap_to_connect);
        fab.setColorNormal(ContextCompat.getColor(getApplicationContext(), R.color.fab_normal));

        fab.setProgress(0, false);
        connected = false;
    }

    /**
     * The button is disabled so taps during connecting are ignored; connected is left unchanged.
     * Only setFabConnected or setFabTapToConnect enable it again.
     */
    public void setFabConnecting() {
        Log.e("FreeVPN", "set_fab_connecting");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        state = 1;
        fab.setEnabled(false);
        fab.setImageResource(R.drawable.connecting);
        fab.setIndeterminate(false);
        fab.setProgress(100, true);
    }

    /**
     * Sets state to 2 and connected to true, so the next tap in onClick disconnects.
     */
    public void setFabConnected() {
        Log.e("FreeVPN", "set_fab_connected");
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        state = 2;
        fab.setColorNormal(ContextCompat.getColor(getApplicationContext(), R.color.barcolor));
        fab.setEnabled(true);
        fab.setImageResource(R.drawable.connected);
        fab.setProgress(0, false);
        connected = true;
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Any non-OK result, including the user cancelling the system dialog, leads to the
        // permission dialog.
        if (result == RESULT_OK) {
            if (!VpnSettings.getInstance().isNetworkAvailable()) {
                showNoInternetDialog();
            } else {
                setFabConnecting();
                ConnectionController.getInstance().connect();
            }
            // proxyAvailable stays false until the task's onPostExecute runs. A startVpnService
            // call made before then starts the service without the proxy check.
            proxyAvailable = false;
            // The check runs after a granted permission whether or not the network was available.
            new ProxyCheckTask().execute("");
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (connected) {
            // The name must match the connection thread's name exactly. If no thread has it,
            // nothing is interrupted, but the button still resets below.
            Thread connectionThread = findThreadByName("com.rallatix.free.fast.proxy.vpn.FreeVPNThread");
            if (connectionThread != null) {
                connectionThread.interrupt();
            }
            setFabTapToConnect();
            // The ad instance is replaced after show() is called on it, so the next disconnect uses a
            // fresh one.
            if (VpnSettings.getInstance().isAdsEnabled()) {
                // When connectAd is not yet loaded, nothing is shown and the same instance keeps
                // loading for the next disconnect.
                if (connectAd.isLoaded()) {
                    connectAd.show();
                    connectAd = createAd("ca-app-pub-0/0");
                }
            }
        } else {
            requestVpnPermission();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about the change so it can update its drawer indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the fab lookups in
        // the setFab methods.
        setContentView(R.layout.activity_local_vpn);

        //setup actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebar);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        Integer[] imageId = {R.drawable.location, R.drawable.share_drawer,
                R.drawable.rate_us, R.drawable.mail};

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerList.setAdapter(new DrawerAdapter(this, getResources().getStringArray(R.array.drawer_array), imageId));
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both callbacks rebuild the options menu each time the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.menu_item_share), R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        findViewById(R.id.location_img).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLocationDialog();
                    }
                });

        adsLoader = new AdsLoader(getApplicationContext());
        // The interstitials are created here, before the receiver is registered, so mainAd and
        // connectAd already exist when the connected broadcast or a disconnect reads them.
        mainAd = createAd("ca-app-pub-0/0");
        connectAd = createAd("ca-app-pub-0/0");
        loadingAd = createAd("ca-app-pub-0/0");

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("1D2EE3BC6328A62108DB82882025649D")
                .addTestDevice("E21A1F957D89993AB15FA38A013B0AA2")
                .build();
        mAdView.loadAd(adRequest);

        try {
            String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            AppVersion.setVersionName(verName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppInitializer.getInstance().init(getApplicationContext());
        VpnSettings.getInstance().init(this);
        ConnectionController.getInstance().init(this);
        ConnectionController.getInstance().load();
        ServerRegistry.getInstance().init(this);
        // Availability is written only when the check passes; a false result leaves the stored
        // value as it is.
        if (VpnSettings.getInstance().isNetworkAvailable()) {
            VpnSettings.getInstance().setNetworkAvailable(true);
        }
        findViewById(R.id.fab).setOnClickListener(this);
        // If the activity is recreated while a connection thread is still alive, the button comes
        // back as connected instead of idle.
        Thread connectionThread = findThreadByName("com.rallatix.free.fast.proxy.vpn.FreeVPNThread");
        if (connectionThread != null) {
            setFabConnected();
        } else {
            setFabTapToConnect();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rallatix.free.fast.proxy.vpn.BroadcastIntent");
        // Paired with unregisterReceiver in onDestroy; the receiver is active for the whole life
        // of the activity.
        registerReceiver(statusReceiver, intentFilter);
        ServerRegistry.getInstance().loadServers();

        // keep a loading dialog up until the interstitial loads, fails or times out
        ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        // loadingAd began loading in createAd, so the listener can fire at once if the ad is
        // already loaded; its own timer limits the dialog to 6000 ms.
        loadingAd.setAdListener(new ProgressAdListener(dialog));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_local_vpn, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call from onCreate.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home/drawer icon tap first, and any other item falls
        // through to the switch.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_item_share:
                shareApp();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restoration so the indicator matches whether the drawer is open or
        // closed.
        drawerToggle.syncState();
    }

    /**
     * BROADCAST_TAG values: 1 connecting, 2 connected, 3 disconnected, 4 show the proxy dialog, 5
     * connection failed. A missing tag reads as 0 and is only logged.
     */
    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.rallatix.free.fast.proxy.vpn.BroadcastIntent")) {
                int tag = intent.getIntExtra("BROADCAST_TAG", 0);
                switch (tag) {
                    case 1:
                        setFabConnecting();
                        break;
                    case 2:
                        setFabConnected();
                        if (VpnSettings.getInstance().isAdsEnabled()) {
                            // mainAd is replaced after show() is called on it. connectAd is rebuilt
                            // only if it is null.
                            mainAd.show();
                            mainAd = createAd("ca-app-pub-0/0");
                            if (connectAd == null)
                                connectAd = createAd("ca-app-pub-0/0");
                        }
                        break;
                    case 3:
                        // Only a connected button resets. For example, tag 3 while state is 1 is
                        // ignored, and the disabled button waits for tag 2 or 5.
                        if (state == 2)
                            setFabTapToConnect();
                        break;
                    case 4:
                        showNoP2pDialog();
                        break;
                    case 5:
                        // Failure resets the button before the dialog is posted, so the user can
                        // retry once it is closed.
                        setFabTapToConnect();
                        showConnectionFailed();
                        break;
                    default:
                        Log.e("FreeVPN", "unknown tag =" + tag);
                }
            }
        }
    }
}
