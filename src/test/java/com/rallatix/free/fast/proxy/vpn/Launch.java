/*
 * A Robolectric run that launches FreeVPN, plays the taps given in system properties and prints
 * what the screen then shows; it also holds static helpers that FreeVPNTest shares. Each tap is
 * followed by settle, which answers the VPN permission, runs started FreeVPNService instances and
 * lets the main looper and tunnel threads move on. The final frame is saved as a PNG.
 */
package com.rallatix.free.fast.proxy.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatix.free.fast.proxy.vpn.stubs.EchoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start (see README): the host's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        FreeVPN activity = Robolectric.buildActivity(FreeVPN.class).setup().get();
        installMailApp(activity.getApplication());
        // Setting the server property to off leaves the echo servers unstarted.
        if (!"off".equals(System.getProperty("server"))) {
            EchoServer.startAll();
        }
        // The leading comma adds an empty first entry, so the app settles once before any tap:
        // taps=fab,drawer:2 gives "", "fab" and "drawer:2".
        for (String tap : ("," + System.getProperty("taps", "")).split(",")) {
            if (!tap.isEmpty()) {
                tap(activity, tap);
            }
            settle(activity);
        }
        frame(activity).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        System.out.println("button: " + buttonState(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            String shown = "dialog: " + dialogText(R.id.alertTitle) + " | " + dialogText(android.R.id.message);
            ListView list = ((AlertDialog) dialog).getListView();
            // The list is null for dialogs without items, which ends the loop at once.
            for (int i = 0; list != null && i < list.getCount(); i++) {
                shown += " | " + list.getItemAtPosition(i);
            }
            System.out.println(shown);
        }
        // Drains every activity started during the run, one per call, until null.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + intent + " " + intent.getExtras());
        }
    }

    static void installMailApp(Application app) {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        // Registering a resolver for ACTION_SENDTO with a mailto: URI makes the package manager
        // report an app for such intents.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }

    /** A view or menu item id, drawer:N (drawer row N), or list:N (row N of the dialog's list). */
    static void tap(FreeVPN activity, String tap) {
        // The number after the colon; plain ids take 0 and ignore it.
        int n = tap.contains(":") ? Integer.parseInt(tap.split(":")[1]) : 0;
        // For drawer: and list: taps this lookup finds nothing and gives 0, which those branches
        // do not use.
        int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
        if (tap.startsWith("drawer:")) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            ListView list = (ListView) activity.findViewById(R.id.left_drawer);
            list.performItemClick(list.getChildAt(n), n, n);
        } else if (tap.startsWith("list:")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, n, n);
        } else if (activity.findViewById(id) != null) {
            activity.findViewById(id).performClick();
        } else {
            // Ids that match no view in the layout are taken as menu item ids.
            shadowOf(activity).clickMenuItem(id);
        }
    }

    /** The text of the latest dialog's view with that id, as R.id.alertTitle or android.R.id.message. */
    static CharSequence dialogText(int id) {
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        // Null when the dialog has no such view, as with an alert without a message.
        return view == null ? null : view.getText();
    }

    /** Answers the VPN permission with OK, starts services, runs the main looper. */
    static void settle(FreeVPN activity) throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            // Only requests made with startActivityForResult and a non-negative code are answered,
            // and always with OK.
            if (asked != null && asked.requestCode >= 0) {
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
            }
            for (Intent service; (service = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                System.out.println("service: " + service.getStringExtra(activity.getPackageName() + ".TUN_CONFIG"));
                // startCommand spawns the tunnel thread, which keeps running after this call.
                Robolectric.buildService(FreeVPNService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame(activity);
            // Each of the 15 rounds moves the looper on 100 ms and then sleeps 100 ms of real time
            // for the tunnel threads, about 3 s in all.
            Thread.sleep(100);
        }
    }

    /** Draws the window, as a display's frame does, so that animations such as the drawer's move on. */
    static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen;
    }

    static String buttonState(Activity activity) {
        ImageView fab = (ImageView) activity.findViewById(R.id.fab);
        // The resource name the fab's drawable was made from, such as tap_to_connect or connected.
        return activity.getResources().getResourceEntryName(shadowOf(fab.getDrawable()).getCreatedFromResId());
    }
}
