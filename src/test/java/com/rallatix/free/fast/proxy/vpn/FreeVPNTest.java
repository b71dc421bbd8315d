/*
 * Robolectric tests that drive the FreeVPN activity through Launch's helpers: tapping views,
 * answering the VPN permission, running started services, and reading the button, dialogs and
 * started intents. Tunnel tests talk to the EchoServer stubs. Every test ends by interrupting and
 * joining any tunnel thread, so no thread outlives its test.
 */
package com.rallatix.free.fast.proxy.vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.rallatix.free.fast.proxy.vpn.core.ServerRegistry;
import com.rallatix.free.fast.proxy.vpn.stubs.EchoServer;
import com.rallatix.free.fast.proxy.vpn.stubs.ShadowVpnBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FreeVPNTest {
    private static final String PKG = "com.rallatix.free.fast.proxy.vpn";
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + PKG;
    /**
     * JUnit makes a new instance per test, so each test starts from a freshly set-up activity.
     */
    private FreeVPN activity = Robolectric.buildActivity(FreeVPN.class).setup().get();

    private Thread tunnel() {
        return activity.findThreadByName(PKG + ".FreeVPNThread");
    }

    @After
    public void stopTunnel() throws InterruptedException {
        Thread tunnel = tunnel();
        if (tunnel != null) {
            tunnel.interrupt();
            // The interrupt reaches the sleep in FreeVPNService.relay, runTunnel returns 3, and
            // join waits for the thread to end.
            tunnel.join();
        }
    }

    private String button() {
        return Launch.buttonState(activity);
    }

    private String dialogTitle() {
        return Launch.dialogText(R.id.alertTitle).toString();
    }

    private int image() {
        return shadowOf(activity.findViewById(R.id.location_img).getBackground()).getCreatedFromResId();
    }

    private void tapConnect(int answer) {
        Launch.tap(activity, "fab");
        // Answers the VPN permission request that the fab tap started with the given result code,
        // then runs posted main-thread work.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, answer, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(String tap) {
        Launch.tap(activity, tap);
        // Null when the tap started no activity.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheMainScreen() {
        assertEquals("tap_to_connect", button());
        assertEquals("Free VPN", ((TextView) activity.getSupportActionBar().getCustomView()).getText());
        assertEquals(R.drawable.loc_frankfurt, image());
        assertEquals(false, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The tooltip appears only after its show delay, so the looper is moved on 400 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView tooltip = (TextView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Tap to choose a location", tooltip.getText());
    }

    @Test
    public void connectRelaysPacketsAndARecreatedActivityShowsItUntilDisconnect() throws Exception {
        Path tun = ShadowVpnBuilder.tunFile().toPath();
        // The interface file starts with one packet; after the round trip through the echo server,
        // the test expects the echoed copy written after it.
        Files.write(tun, "packet".getBytes());
        EchoServer.startAll();
        Launch.tap(activity, "fab");
        Launch.settle(activity);
        assertEquals("connected", button());
        assertEquals("packetpacket", new String(Files.readAllBytes(tun)));
        Thread tunnel = tunnel();
        // A new activity must still show connected, and tapping its fab must end the old tunnel
        // thread within 2 s.
        activity = Robolectric.buildActivity(FreeVPN.class).setup().get();
        assertEquals("connected", button());
        Launch.tap(activity, "fab");
        tunnel.join(2000);
        assertEquals(false, tunnel.isAlive());
        assertEquals("tap_to_connect", button());
    }

    @Test
    public void theAddressIsPickedByItsWeight() throws Exception {
        EchoServer.startAll();
        // Traced through pick: first = 0 gives weights {0, 1} and always port 17003, where a
        // tunnel is expected. first = 1 gives {1, 0} and port 17009, where connecting is expected
        // to fail, ending in the Connection failed dialog.
        for (int first = 0; first < 2; first++) {
            activity.startVpnWithConfig("test", "0123456789abcdef", "0123456789abcdef", 2,
                    new String[]{"127.0.0.1", "127.0.0.1"}, new int[]{17009, 17003}, new int[]{first, 1 - first});
            Launch.settle(activity);
            assertEquals(first == 0, tunnel() != null);
            stopTunnel();
        }
        assertEquals("Connection failed", dialogTitle());
        assertEquals("tap_to_connect", button());
    }

    @Test
    public void noLocationGivesConnectionFailed() {
        // An empty map makes getLocations empty and getLocation null, so connect shows the failure
        // and starts no service.
        ServerRegistry.getInstance().getServers().clear();
        tapConnect(Activity.RESULT_OK);
        assertEquals("Connection failed", dialogTitle());
        assertEquals("tap_to_connect", button());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void refusedPermissionAndNoNetworkShowTheirDialogs() {
        tapConnect(Activity.RESULT_CANCELED);
        assertEquals(activity.getText(R.string.need_permission), Launch.dialogText(android.R.id.message));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapConnect(Activity.RESULT_OK);
        assertEquals("No Internet", dialogTitle());
    }

    @Test
    public void theChosenLocationIsUsedAndKept() {
        Launch.tap(activity, "location_img");
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the dialog is the current protocol's second location. The service intent then
        // carries its config and first port, and its image survives a new activity through the
        // saved preference.
        Launch.tap(activity, "list:1");
        assertEquals(R.drawable.loc_new_york, image());
        tapConnect(Activity.RESULT_OK);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("new_york", service.getStringExtra(PKG + ".TUN_CONFIG"));
        assertEquals(17003, service.getIntArrayExtra(PKG + ".PORT_LIST")[0]);
        activity = Robolectric.buildActivity(FreeVPN.class).setup().get();
        assertEquals(R.drawable.loc_new_york, image());
    }

    @Test
    public void statusBroadcastFourShowsNoP2p() {
        // FreeVPNService never sends tag 4, so the broadcast is made here to check how the
        // activity handles it.
        activity.sendBroadcast(new Intent(PKG + ".BroadcastIntent").putExtra("BROADCAST_TAG", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No P2P", dialogTitle());
    }

    @Test
    public void shareSendsTheDownloadUrlAndClosesTheDrawer() {
        String text = "Try this free fast VPN: " + STORE;
        assertEquals(text, started("menu_item_share").getStringExtra(Intent.EXTRA_TEXT));
        // Drawer rows are counted from 0, so rows 1, 2 and 3 are share, rate and feedback.
        assertEquals(text, started("drawer:1").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(false, activity.findViewById(R.id.left_drawer).isShown());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent intent = started("drawer:2");
        assertEquals(Intent.ACTION_VIEW + " " + STORE, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void feedbackOpensMailOnlyWhenAMailAppIsThere() {
        // Without a resolver for mailto the tap starts nothing; installMailApp registers one.
        assertNull(started("drawer:3"));
        Launch.installMailApp(activity.getApplication());
        assertEquals("mailto:", started("drawer:3").getDataString());
    }
}
