/*
 * Robolectric tests for the background-apply, ring-apply and ringtone screens. They cover the
 * toggle icons and the flags those toggles store, the notice that hides itself after a delay, tone
 * previews that play one at a time, and saving the chosen ring. The icon helper reads the resource
 * id that the shadow recorded for an ImageView's drawable, so the on and off states are compared
 * by drawable id. The ringtone test registers every raw tone with ShadowMediaPlayer and captures
 * each player as it is created, so it can check that player's state.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.onScreen;
import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static dotcom.lovecaller.screen.dialer.MenuScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The background, ringtone and apply-ringtone screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    static int icon(View view) {
        // The view must be an ImageView whose drawable was created from a resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backgroundTogglesFlipTheirFlagAndIcon() {
        ApplyBackActivity apply = Robolectric.buildActivity(ApplyBackActivity.class).setup().get();
        View incoming = apply.findViewById(R.id.iv_incoming);
        View outgoing = apply.findViewById(R.id.iv_outgoing_calls);
        assertEquals(R.drawable.incoming_calls_off, icon(incoming));
        incoming.performClick();
        assertTrue(prefs().getBoolean("back_incoming", false));
        assertEquals(R.drawable.incoming_calls_on, icon(incoming));
        incoming.performClick();
        // The second click flips the flag back. Reading it with a default of true shows that false
        // was actually written.
        assertFalse(prefs().getBoolean("back_incoming", true));
        assertEquals(R.drawable.incoming_calls_off, icon(incoming));
        outgoing.performClick();
        assertTrue(prefs().getBoolean("back_outgoing", false));
        assertEquals(R.drawable.outgoing_calls_on, icon(outgoing));
    }

    @Test
    public void ringCallsOnClearsSpokenCallsAndFlashesTheNotice() {
        // sp_calls starts true so the test can see that turning ring_calls on clears it.
        prefs().edit().putBoolean("sp_calls", true).commit();
        ApplyRingActivity apply = Robolectric.buildActivity(ApplyRingActivity.class).setup().get();
        View notice = apply.findViewById(R.id.iv_aviso);
        assertEquals(View.GONE, notice.getVisibility());
        apply.findViewById(R.id.iv_calls).performClick();
        assertTrue(prefs().getBoolean("ring_calls", false));
        assertFalse(prefs().getBoolean("sp_calls", true));
        assertEquals(R.drawable.incoming_calls_on, icon(apply.findViewById(R.id.iv_calls)));
        assertEquals(View.VISIBLE, notice.getVisibility());
        // After 1.5 s of looper time the notice has hidden itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, notice.getVisibility());

        apply.findViewById(R.id.iv_notifications).performClick();
        assertTrue(prefs().getBoolean("ring_notifi", false));
        assertEquals(R.drawable.incoming_notif_on, icon(apply.findViewById(R.id.iv_notifications)));
        // Turning notifications on does not show the notice.
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void tonesPlayOneAtATimeAndApplyStoresTheRing() {
        for (int tone = 1; tone <= 8; tone++) {
            // This relies on the eight raw ids being consecutive, so tone 3 is registered as
            // R.raw.tono1 + 2.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://dotcom.lovecaller.screen.dialer/"
                    + (R.raw.tono1 + tone - 1)), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        RingtonesActivity ringtones = Robolectric.buildActivity(RingtonesActivity.class).setup().get();
        View play1 = ringtones.findViewById(R.id.iv_play1);
        View play2 = ringtones.findViewById(R.id.iv_play2);
        // The first play button and the first ring button must be actually visible, not merely
        // laid out.
        assertTrue(onScreen(play1) && onScreen(ringtones.findViewById(R.id.iv_ring1)));
        play1.performClick();
        // The newest captured player is the one the click just created.
        ShadowMediaPlayer tone1 = shadowOf(players.get(players.size() - 1));
        assertEquals(R.drawable.pause, icon(play1));
        assertTrue(tone1.isReallyPlaying());
        play2.performClick();
        ShadowMediaPlayer tone2 = shadowOf(players.get(players.size() - 1));
        // Starting tone 2 ends tone 1's player and resets the first icon to play.
        assertEquals(ShadowMediaPlayer.State.END, tone1.getState());
        assertEquals(DataSource.toDataSource("android.resource://dotcom.lovecaller.screen.dialer/" + R.raw.tono2),
                tone2.getDataSource());
        assertEquals(R.drawable.play, icon(play1));
        assertEquals(R.drawable.pause, icon(play2));
        // Clicking the playing tone again stops it and shows play.
        play2.performClick();
        assertEquals(ShadowMediaPlayer.State.END, tone2.getState());
        assertEquals(R.drawable.play, icon(play2));

        ringtones.findViewById(R.id.iv_ring3).performClick();
        // Choosing the third ring stores 3 under ring and opens ApplyRingActivity.
        assertEquals(3, prefs().getInt("ring", 0));
        assertEquals(ApplyRingActivity.class.getName(), next(ringtones));
    }
}
