/*
 * Robolectric tests that a notification from another app plays the tone chosen in preferences.
 * ReceptorNotificacionesBeta handles it at the default API level, and the accessibility service
 * ReceptorNotificaciones handles it when SDK_INT is 18. Setup resets the listener's static busy
 * flag and registers tono3 with the media shadow so it can be played. It also records every
 * MediaPlayer created and stores ring_notifi true with ring 3. The tests then count players and
 * check each one's data source and state.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import dotcom.lovecaller.screen.dialer.utils.ReceptorNotificaciones;
import dotcom.lovecaller.screen.dialer.utils.ReceptorNotificacionesBeta;

/** The chosen tone for other apps' notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationToneTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * A resource URI built from the tono3 id, which is the source the tests expect the created
     * player to be given for ring 3.
     */
    private static final DataSource TONE3 =
            DataSource.toDataSource("android.resource://dotcom.lovecaller.screen.dialer/" + R.raw.tono3);

    @Before
    public void chooseToneThree() {
        // busy is static and outlives a single test, so it is reset to give each test the same
        // starting value.
        ReflectionHelpers.setStaticField(ReceptorNotificacionesBeta.class, "busy", false);
        // The info gives an 800 ms duration and no preparation delay. The media shadow fails a
        // data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(TONE3, new ShadowMediaPlayer.MediaInfo(800, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        prefs().edit().putBoolean("ring_notifi", true).putInt("ring", 3).commit();
    }

    private static StatusBarNotification from(String pkg) {
        // Only the package varies between calls. The other arguments are minimal values the
        // constructor needs.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void anAppsNotificationPlaysTheToneOnceWithoutOverlap() {
        ReceptorNotificacionesBeta listener = Robolectric.buildService(ReceptorNotificacionesBeta.class).create().get();
        // The phone app's notification creates no player.
        listener.onNotificationPosted(from("com.android.phone"));
        assertTrue(players.isEmpty());

        listener.onNotificationPosted(from("com.example.chat"));
        // A second notification while the first tone is playing must not create another player.
        listener.onNotificationPosted(from("com.example.chat"));
        assertEquals(1, players.size());
        assertEquals(TONE3, shadowOf(players.get(0)).getDataSource());
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());

        // After completion the player reaches END. A new notification then plays again, which
        // makes two players.
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        listener.onNotificationPosted(from("com.example.chat"));
        assertEquals(2, players.size());
    }

    @Test
    public void belowApi19TheAccessibilityServicePlaysIt() {
        // SDK_INT 18 is set before the service is built, and the test expects the accessibility
        // service to play the tone at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        ReceptorNotificaciones service = Robolectric.buildService(ReceptorNotificaciones.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        // An event from the settings package creates no player. Only the package name changes
        // before the second event.
        assertTrue(players.isEmpty());
        event.setPackageName("com.example.chat");
        service.onAccessibilityEvent(event);
        assertEquals(TONE3, shadowOf(players.get(0)).getDataSource());
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
