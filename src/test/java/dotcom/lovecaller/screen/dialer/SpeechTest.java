/*
 * Robolectric tests for the contact preview, the spoken-options screen and the speaking of callers
 * and SMS senders, with app state seeded through Device's prefs and contacts helpers. Call and SMS
 * tests first trigger the app, by a phone-state change or by an SMS_RECEIVED broadcast from
 * smsFrom. Only then do they call spokenByStartedTts, because it takes the TTS start that the
 * trigger caused. That helper leaves the service it built in the static tts field, so a later step
 * can destroy it.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.app;
import static dotcom.lovecaller.screen.dialer.Device.callState;
import static dotcom.lovecaller.screen.dialer.Device.contacts;
import static dotcom.lovecaller.screen.dialer.Device.onScreen;
import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static dotcom.lovecaller.screen.dialer.MenuScreensTest.next;
import static dotcom.lovecaller.screen.dialer.SettingsScreensTest.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import dotcom.lovecaller.screen.dialer.utils.TTS;

/** The contact preview, the spoken options and the spoken caller and sender. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * Overwritten on each spokenByStartedTts call, so only the latest service built can be
     * reached.
     */
    private static ServiceController<TTS> tts;

    /** Runs the TTS service the app has just started and returns what it spoke. */
    static List<String> spokenByStartedTts() {
        // Takes the oldest startService intent not yet consumed, so a second call sees the next
        // start rather than the same one.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(TTS.class.getName(), started.getComponent().getClassName());
        // create runs the service's onCreate; the next line relies on that having made a
        // TextToSpeech, which it fetches as the last instance created.
        tts = Robolectric.buildService(TTS.class, started).create();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting SUCCESS to the engine's init listener is what lets the service speak here; the
        // returned list collects the texts the engine spoke.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine.getSpokenTextList();
    }

    /** An SMS-DELIVER PDU from a 7-digit national number, saying "hi". */
    static void smsFrom(String number) {
        // The F pads the digits to an even count, since the loop reads them in pairs; number must
        // have an odd length, such as the documented 7, or charAt(i + 1) runs past the end.
        String digits = number + "F";
        StringBuilder swapped = new StringBuilder();
        // Swaps each pair so the second digit comes first, as 3GPP semi-octet addresses store
        // them: "5551234" becomes "5551234F", then "551532F4".
        for (int i = 0; i < digits.length(); i += 2) {
            swapped.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // BigInteger drops leading zero bytes, so the hex opens with an extra 01 that keeps the 00
        // after it; copyOfRange strips that first byte again.
        byte[] pdu = new BigInteger("01000407A1" + swapped + "000062101241000000" + "02E834", 16).toByteArray();
        // A pdus array of byte arrays plus a format extra is the layout that
        // Telephony.Sms.Intents.getMessagesFromIntent reads.
        app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{Arrays.copyOfRange(pdu, 1, pdu.length)}).putExtra("format", "3gpp"));
        // Under Robolectric, broadcasts reach receivers through the main looper, so idling it runs
        // the app's receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewSpeaksTheNameAndSpellsTheNumber() {
        Device.Contacts provider = contacts("Ana", "5551234");
        UserInfoActivity preview = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(2, provider.cursors.stream().filter(Cursor::isClosed).count());
        TextView name = preview.findViewById(R.id.txt_name);
        assertTrue(onScreen(name) && onScreen(preview.findViewById(R.id.txt_number)));
        name.performClick();
        assertEquals("Ana", shadowOf(preview.tts).getLastSpokenText());
        preview.findViewById(R.id.txt_number).performClick();
        // The number is spoken with a space between digits, so each digit is read on its own.
        assertEquals("5 5 5 1 2 3 4", shadowOf(preview.tts).getLastSpokenText());
        assertTrue(onScreen(preview.findViewById(R.id.iv_next)));
        preview.findViewById(R.id.iv_next).performClick();
        assertEquals(SpokenOptionsActivity.class.getName(), next(preview));
    }

    @Test
    public void previewWithoutContactsToastsAndStays() {
        // Called with no contacts, so the preview has nothing to show.
        contacts();
        UserInfoActivity preview = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        preview.findViewById(R.id.iv_next).performClick();
        assertEquals("You have no contacts", ShadowToast.getTextOfLatestToast());
        assertNull(next(preview));
    }

    @Test
    public void spokenOptionsStoreWhatIncomingCallReads() {
        // ring_calls starts true so the test can see activation turn it off.
        prefs().edit().putInt("tipo_speaker", 1).putBoolean("ring_calls", true).commit();
        SpokenOptionsActivity options = Robolectric.buildActivity(SpokenOptionsActivity.class).setup().get();
        options.findViewById(R.id.iv_activate).performClick();
        assertTrue(prefs().getBoolean("sp_calls", false));
        // Turning call speech on clears ring_calls, so the two are not both on.
        assertFalse(prefs().getBoolean("ring_calls", true));
        assertEquals(View.VISIBLE, options.findViewById(R.id.iv_aviso).getVisibility());
        options.findViewById(R.id.iv_contact_name).performClick();
        // The default 2 differs from the expected 1, so the assert fails if the click stored
        // nothing.
        assertEquals(1, prefs().getInt("speaker_option", 2));
        assertEquals(R.drawable.contact_name_on, icon(options.findViewById(R.id.iv_contact_name)));
        options.findViewById(R.id.iv_vibrations).performClick();
        assertTrue(prefs().getBoolean("vibration", false));
        SpokenOptionsActivity reopened = Robolectric.buildActivity(SpokenOptionsActivity.class).setup().get();
        assertEquals(R.drawable.vibration_on, icon(reopened.findViewById(R.id.iv_vibrations)));
        options.onBackPressed();
        assertEquals(UserInfoActivity.class.getName(), next(options));
    }

    @Test
    public void ringingSpeaksTheCallersContactNameUntilTheCallIsAnswered() {
        prefs().edit().putBoolean("sp_calls", true).putInt("speaker_option", 1).commit();
        // The stored number has a dash and a space, while the ringing number is plain digits, so
        // the lookup must match across that formatting.
        contacts("Ana", "555-12 34");
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        // Ringing starts the TTS service, which speaks the contact's name, not the number, exactly
        // 31 times.
        assertEquals(Collections.nCopies(31, "Ana"), spokenByStartedTts());

        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        assertEquals(TTS.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        // getListenersForFlags is not public on the shadow, so it is called by reflection.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(
                shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        // After a full cycle of ringing, answering and going idle, exactly one
        // SpeakerStateListener stays registered for call state: the cycle neither dropped it nor
        // added a second.
        assertEquals(1, StreamSupport.stream(listeners.spliterator(), false)
                .filter(listener -> listener.getClass().getSimpleName().equals("SpeakerStateListener")).count());
    }

    @Test
    public void anUnknownCallerIsSpelledDigitByDigit() {
        prefs().edit().putBoolean("sp_calls", true).putInt("speaker_option", 1).commit();
        contacts("Ana", "5551234");
        // 612 matches no contact, so the first spoken text is its digits with spaces between them.
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "612");
        assertEquals("6 1 2", spokenByStartedTts().get(0));
    }

    @Test
    public void smsFromAContactIsSpokenOnceAsTheName() {
        prefs().edit().putBoolean("sp_sms", true).putInt("speaker_option", 1).commit();
        contacts("Ana", "5551234");
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate is set first so the test can see the ringer silenced during speech and then
        // restored.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        smsFrom("5551234");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(Collections.singletonList("Ana"), spokenByStartedTts());
        // Destroying the service is what restores the vibrate mode.
        tts.destroy();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void smsWithoutSpeechPlaysTheChosenToneElseTheDefault() {
        Uri tone = Uri.parse("android.resource://dotcom.lovecaller.screen.dialer/" + R.raw.tono2);
        Uri own = Uri.parse("content://media/internal/audio/media/7");
        for (Uri uri : new Uri[]{tone, own, Settings.System.DEFAULT_RINGTONE_URI}) {
            // ShadowMediaPlayer only prepares data sources it has media info for, so each
            // candidate tone gets an 800 ms entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), new ShadowMediaPlayer.MediaInfo(800, 0));
        }
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, to show which source it played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // With ring_messages unset and sp_sms off, the app plays the current notification tone,
        // set here to a media-store sound, and leaves that default and the ringer mode unchanged.
        RingtoneManager.setActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION, own);
        smsFrom("5551234");
        assertEquals(DataSource.toDataSource(app(), own), players.get(0).getDataSource());
        assertEquals(own, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        players.clear();
        // ring_messages with ring 2 makes the app play R.raw.tono2 and store it as the
        // notification default; no TTS service starts.
        prefs().edit().putBoolean("ring_messages", true).putInt("ring", 2).commit();
        smsFrom("5551234");
        assertEquals(DataSource.toDataSource(app(), tone), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION));
        assertNull(shadowOf(app()).getNextStartedService());

        // With ring_messages off again, the notification default becomes the system default
        // ringtone, replacing the tono2 set by the previous step.
        prefs().edit().putBoolean("ring_messages", false).commit();
        smsFrom("5551234");
        assertEquals(Settings.System.DEFAULT_RINGTONE_URI,
                RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_NOTIFICATION));
    }
}
