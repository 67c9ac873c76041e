/*
 * Drives the call screens under Robolectric. Each test sets preferences, feeds a call state,
 * advances the main looper so delayed work runs, then builds the started activity from the
 * captured intent. It then checks the screen's background, number text, ringer mode, vibration,
 * sound service and how it finishes. The incoming path runs through a 1.5-second delay before
 * LLamada opens. The outgoing path runs through ACTION_NEW_OUTGOING_CALL, which stores the number,
 * followed by an off-hook state that opens LlamadaSaliente_Activity.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.app;
import static dotcom.lovecaller.screen.dialer.Device.callState;
import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static dotcom.lovecaller.screen.dialer.SettingsScreensTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import dotcom.lovecaller.screen.dialer.utils.CallSoundService;
import dotcom.lovecaller.screen.dialer.utils.CallsBroadcastReceiver;

/** The incoming and outgoing call screens. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    @Before
    public void phoneIsIdle() {
        Device.contacts();
        // The receiver's static lastState is set to idle before each test, so every test starts
        // from an idle phone.
        ReflectionHelpers.setStaticField(CallsBroadcastReceiver.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
    }

    private static int callStateNow() {
        return ((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
    }

    /**
     * Asserts that nothing starts at once, then idles the looper for 1.5 s so the delayed launch
     * fires, and builds LLamada from the intent that was started.
     */
    private static LLamada ringingScreen() {
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent started = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(LLamada.class, started).setup().get();
    }

    @Test
    public void ringingOpensTheScreenWithTheChosenBackgroundAndTone() {
        prefs().edit().putBoolean("back_incoming", true).putBoolean("ring_calls", true)
                .putBoolean("vibration", true).putInt("back", 3).putInt("ring", 2).commit();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode is set first so the test can see the screen silence the ringer and later
        // restore the earlier mode on answer.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        LLamada screen = ringingScreen();
        // A "back" value of 3 with back_incoming on selects fondo3.
        assertEquals(R.drawable.fondo3, icon(screen.findViewById(R.id.iv_back)));
        assertEquals("5551234", ((TextView) screen.findViewById(R.id.txt_numero)).getText().toString());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(150, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Intent sound = shadowOf(app()).getNextStartedService();
        assertEquals(CallSoundService.class.getName(), sound.getComponent().getClassName());
        // The shadow player only plays a source it has media info for. Registering tono2 (chosen
        // by "ring" 2) with an 800 ms duration lets the service's player start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://dotcom.lovecaller.screen.dialer/"
                + R.raw.tono2), new ShadowMediaPlayer.MediaInfo(800, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Start flags 0 and start id 1 run the service by hand, since Robolectric does not run
        // started services by itself.
        Robolectric.buildService(CallSoundService.class, sound).create().startCommand(0, 1);
        assertTrue(players.get(0).isLooping());
        assertTrue(shadowOf(players.get(0)).isReallyPlaying());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), CallSoundService.class);
        // Reports the sound service as running through ActivityManager, so code that looks up
        // running services finds it.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Drains earlier stop records so that the next getNextStoppedService call after the answer
        // click returns the stop caused by the click.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // the speech the ring's listeners stopped
        }
        // Answering finishes the screen at once, stops the sound service and puts the ringer mode
        // back to vibrate.
        screen.findViewById(R.id.img_btn_descolgar).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(CallSoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void rejectEndsTheCallWhichClosesTheScreen() {
        prefs().edit().putBoolean("ring_calls", true).commit();
        LLamada screen = ringingScreen();
        assertEquals(R.drawable.fondo_default, icon(screen.findViewById(R.id.iv_back)));
        screen.findViewById(R.id.img_btn_colgar).performClick();
        // Reject does not finish the screen by itself. Only after the looper runs does the phone
        // go idle and the screen close in response.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TelephonyManager.CALL_STATE_IDLE, callStateNow());
        assertTrue(screen.isFinishing());
        // The read defaults to true, so a false result proves the flag was written as false.
        assertFalse(prefs().getBoolean("ringing", true));
    }

    @Test
    public void nothingOpensWithoutBackgroundOrTone() {
        // With neither back_incoming nor ring_calls set, the same ringing state and delay start no
        // activity.
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void offHookOpensTheOutgoingScreenWhichHangUpAndIdleClose() {
        prefs().edit().putBoolean("back_outgoing", true).putInt("back", 5).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "600111222"));
        shadowOf(Looper.getMainLooper()).idle();
        // The outgoing-call broadcast only records the number in number_saliente; the screen opens
        // on the later off-hook state.
        assertEquals("600111222", prefs().getString("number_saliente", null));

        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        Intent started = shadowOf(app()).getNextStartedActivity();
        LlamadaSaliente_Activity screen = Robolectric.buildActivity(LlamadaSaliente_Activity.class, started).setup().get();
        assertEquals(R.drawable.fondo5, icon(screen.findViewById(R.id.iv_back)));
        TextView number = screen.findViewById(R.id.txt_numero);
        // The number text starts empty and is filled after one second of looper time.
        assertEquals("", number.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("600111222", number.getText().toString());

        screen.findViewById(R.id.img_btn_colgar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TelephonyManager.CALL_STATE_IDLE, callStateNow());
        assertTrue(screen.isFinishing());

        // A second screen built from the same intent closes when an idle state arrives, without
        // any button press.
        LlamadaSaliente_Activity again = Robolectric.buildActivity(LlamadaSaliente_Activity.class, started).setup().get();
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(again.isFinishing());

        // With back_outgoing turned off, the same off-hook state opens no screen.
        prefs().edit().putBoolean("back_outgoing", false).commit();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A platform whose telephony manager has no hidden getITelephony: hang-up still closes.
        ShadowContextImpl context = Shadow.extract(app().getBaseContext());
        context.setSystemService(Context.TELEPHONY_SERVICE, new TelephonyManager(app()) {
        });
        // Built after the swap, so the hang-up click runs against the replacement manager.
        LlamadaSaliente_Activity plain = Robolectric.buildActivity(LlamadaSaliente_Activity.class, started).setup().get();
        plain.findViewById(R.id.img_btn_colgar).performClick();
        assertTrue(plain.isFinishing());
    }
}
