/*
 * Robolectric tests for the start screen: the permission request and fullscreen window, the exit
 * dialog, the update prompt, and the app list, which is fetched over HTTP, saved to preferences,
 * shown in the grid and opened as a store link. Before each test, the permissions are granted, the
 * static MainActivity.apps list is cleared, and a local AppListServer serving stubs/applist is
 * started. Its URL replaces AdConfig.appListUrl, so the fetches stay inside the test, and the
 * server is stopped after each test. Asynchronous fetches are awaited with Device.waitFor, and
 * timed reloads are driven by idling the main looper for set durations.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.app;
import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static dotcom.lovecaller.screen.dialer.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import applist.AppListServer;
import unnamed.AdConfig;

/** The start screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One test replaces this field with a new server, so stopServer stops whichever instance is
     * current.
     */
    private AppListServer server;

    private static final String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.INTERNET,
            android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_PHONE_STATE};

    @Before
    public void serveList() throws Exception {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // apps is static, so without this clear, entries from the previous test would carry into
        // the next activity.
        MainActivity.apps.clear();
        server = new AppListServer(new File("stubs/applist"), 0);
        AdConfig.appListUrl = server.listUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity start() {
        // setup drives create, start, resume and visible, so views are laid out before the
        // assertions run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    /**
     * A connected wifi entry is always registered. Only the active network changes, and null
     * stands for offline.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    @Test
    public void startScreenIsFullScreenAndAsksForMissingPermissions() {
        // With every permission granted, the first start requests nothing. The second start
        // differs only in the denied contacts permission.
        assertNull(shadowOf(start()).getLastRequestedPermission());
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.iv_start).isShown());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void backShowsExitDialogWhereNoStaysAndYesCloses() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so heights above zero show that both buttons were
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.btn_yes).getHeight() > 0);
        assertTrue(dialog.findViewById(R.id.btn_no).getHeight() > 0);
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogShowsOnlyForANewerStoreVersion() throws Exception {
        MainActivity activity = start();
        // Waiting for the grid makes sure the startup fetch has finished. The message states the
        // expectation that the store check then found no version to offer.
        waitFor(() -> grid(activity).getCount() > 0);
        assertNull("store unreachable", ShadowAlertDialog.getLatestAlertDialog());

        // Against an installed 1.0, an equal version, an older one and a non-numeric one must all
        // produce no dialog.
        for (String notNewer : new String[]{"1.0", "0.9", "Varies with device"}) {
            MainActivity.UpdateChecker same = activity.new UpdateChecker("1.0", activity);
            // latestVersion is set directly, so onPostExecute runs its comparison without any
            // store fetch.
            ReflectionHelpers.setField(same, "latestVersion", notNewer);
            same.onPostExecute(null);
            assertNull(notNewer, ShadowAlertDialog.getLatestAlertDialog());
        }

        // The test expects 1.10 to count as newer than 1.9. A plain string comparison would reject
        // that, because "1.1" sorts before "1.9".
        MainActivity.UpdateChecker newer = activity.new UpdateChecker("1.9", activity);
        ReflectionHelpers.setField(newer, "latestVersion", "1.10");
        newer.onPostExecute(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CANCEL", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=dotcom.lovecaller.screen.dialer",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listIsFetchedSavedShownAndOpensItsLink() throws Exception {
        MainActivity activity = start();
        // The grid count reaches 4, the number of entries the stub list is expected to serve, only
        // after the fetch completes and the adapter is set.
        waitFor(() -> grid(activity).getCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Color Flash Call", ((TextView) grid(activity).getChildAt(0).findViewById(R.id.txt_app_name)).getText());
        // The same four entries must also be saved under savedAppsKey, where an offline start
        // reads them.
        assertEquals(4, activity.loadSavedApps(activity, activity.savedAppsKey).size());

        // Position 1 is the second entry, whose link is asserted below.
        shadowOf(grid(activity)).performItemClick(1);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Install", install.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=example.callervoice", link.getDataString());
    }

    @Test
    public void offlineShowsSavedCopyAndReloadsWhenNetworkReturns() throws Exception {
        online(false);
        MainActivity first = start();
        // Offline, with nothing saved yet, the grid stays hidden.
        assertEquals(View.GONE, grid(first).getVisibility());
        online(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At 3.9 s after the connectivity broadcast the list is still empty. The next 100 ms
        // brings the total to 4 s, the point at which the test expects the reload to begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertTrue(MainActivity.apps.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> grid(first).getCount() == 4);
        assertTrue(grid(first).isShown());

        // Clearing the static list and going offline leaves only the saved copy to fill the second
        // activity's grid.
        MainActivity.apps.clear();
        online(false);
        MainActivity activity = start();
        assertTrue(grid(activity).isShown());
        assertEquals(4, grid(activity).getAdapter().getCount());
        shadowOf(grid(activity)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While offline, the positive button shows this toast and starts no activity.
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aReloadWhileTheFirstFetchIsUnderwayLeavesOneCopyOfTheList() throws Exception {
        List<Runnable> fetches = new ArrayList<>();
        // Every AsyncTask is queued instead of run, so the startup fetch and the reload triggered
        // at 4 s are both pending at once and then run back to back.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        online(true);
        MainActivity activity = start();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Two completed fetches must still leave four entries, not eight, in both the grid and the
        // saved copy.
        assertEquals(4, grid(activity).getCount());
        assertEquals(4, activity.loadSavedApps(activity, activity.savedAppsKey).size());
    }

    @Test
    public void loaderStopsAtAnEntryThatLacksAKeyKeepingThoseBefore() throws Exception {
        // Entry B has no app_icon. The test expects only A to survive, so B and the complete entry
        // C after it are both dropped.
        Files.write(folder.getRoot().toPath().resolve("applist.json"), ("{\"data\":["
                + "{\"app_name\":\"A\",\"app_link\":\"l\",\"app_icon\":\"i\",\"app_status\":\"1\"},"
                + "{\"app_name\":\"B\",\"app_link\":\"l\",\"app_status\":\"1\"},"
                + "{\"app_name\":\"C\",\"app_link\":\"l\",\"app_icon\":\"i\",\"app_status\":\"1\"}]}").getBytes());
        server.stop();
        // The new server serves this folder's applist.json instead of the stubs.
        server = new AppListServer(folder.getRoot(), 0);
        AdConfig.appListUrl = server.listUrl();
        MainActivity activity = start();
        // The wait is on the saved key, not the grid, because with this list the grid never gets
        // an adapter.
        waitFor(() -> prefs().contains(activity.savedAppsKey));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.apps.size());
        assertEquals("A", activity.loadSavedApps(activity, activity.savedAppsKey).get(0).getName());
        assertNull(grid(activity).getAdapter());
    }

    @Test
    public void startButtonGoesThroughTheInterstitialToTheMenu() {
        MainActivity activity = start();
        activity.findViewById(R.id.iv_start).performClick();
        // The click starts nothing right away. The menu launch appears only after the main looper
        // idles.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
