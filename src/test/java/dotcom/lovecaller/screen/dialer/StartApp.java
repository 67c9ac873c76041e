/*
 * Runs the app as the device's launcher would, against a local app-list server, and prints the
 * start screen. It serves stubs/applist on a free loopback port and points AdConfig.appListUrl at
 * it before the launcher activity is built. It then waits for the grid to fill and prints each
 * visible view and the last permission request before stopping the server.
 */
package dotcom.lovecaller.screen.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applist.AppListServer;
import unnamed.AdConfig;

/**
 * README's start command (mvn -q test -Dtest=StartApp): starts the app-list stand-in server,
 * points the app at it, opens the launcher's entry as the device's launcher would and prints
 * what the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one.
        AppListServer server = new AppListServer(new File("stubs/applist"), 0);
        AdConfig.appListUrl = server.listUrl();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the manifest rather than named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AdapterView<?> grid = activity.findViewById(R.id.grid);
        // The list arrives over HTTP, so main-looper tasks run every 50 ms until the grid's
        // adapter has an item or 20 seconds pass; on timeout the printout just shows an empty
        // grid.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last half-second wait and idle let work posted after the grid filled show up too.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + activity.getLocalClassName() + ")");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("asked for permissions: "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        server.stop();
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            System.out.println(indent + "text" + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println(indent + "image" + id + (((ImageView) view).getDrawable() == null ? " (empty)" : ""));
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + "grid" + id + " with " + list.getCount() + " items:");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indent grows only under views that have an id, so unnamed layout wrappers add no
                // depth; an AdapterView's children print under its count line.
                print(((ViewGroup) view).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
            }
        }
    }
}
