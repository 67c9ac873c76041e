/*
 * Shared Robolectric helpers for the screen tests. They reach the test Application and its default
 * preferences, set the phone call state along with its broadcast, register a contacts provider
 * that answers from fixed data, and pump the main looper while background threads finish. waitFor
 * alternates a main-looper idle with a short sleep, so results that worker threads post back to
 * the main thread get delivered. callState sets the telephony state before it broadcasts, so a
 * receiver that reads TelephonyManager during the broadcast already sees the new state. contacts
 * registers a fresh provider on each call, and that provider records every cursor it returns.
 */
package dotcom.lovecaller.screen.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Sets the Android stand-in's state as a device would have it: contacts, preferences, the call
 * state; and waits for the app's background work.
 */
final class Device {
    private Device() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // These are the default preferences of the test Application, so tests can preset values
        // and assert them through the same store any caller with this context gets.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fixed once, at 20 seconds after entry. The condition is checked before
        // each pass, so a condition that is already true returns without any idling. Each failed
        // check tests the deadline, idles the looper, and then sleeps 20 ms so worker threads can
        // run.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling delivers work that background threads posted to the main thread. Without it,
            // a condition that depends on a UI update would never become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The new call state, then the broadcast the system sends for it. */
    static void callState(int state, String extraState, String number) {
        // The state is set on the TelephonyManager first, so any receiver that calls getCallState
        // while handling the broadcast sees the new value.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling here lets the posted broadcast reach its receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether some of the view is inside the screen. */
    static boolean onScreen(View view) {
        // getGlobalVisibleRect returns false when no part of the view is visible. The Rect it
        // fills is thrown away.
        return view.getGlobalVisibleRect(new Rect());
    }

    /** The contacts provider holding the given name, number pairs. */
    static Contacts contacts(String... nameNumber) {
        // The provider is created and registered under the contacts authority, so resolver queries
        // for that authority land here. The pairs are assigned after registration, which works
        // because query reads the field on every call.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        provider.nameNumber = nameNumber;
        return provider;
    }

    public static class Contacts extends ContentProvider {
        /**
         * A flat array that alternates name and number: index 2k holds a name and 2k+1 holds its
         * number.
         */
        String[] nameNumber = {};
        /** Every cursor it has answered, to see that the app closes them. */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A Contacts table query gets one row per pair, with HAS_PHONE_NUMBER always 1. Each
            // row's id is the name's array index, so ids run 0, 2, 4 and so on.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 0; i < nameNumber.length; i += 2) {
                    cursor.addRow(new Object[]{i, nameNumber[i], 1});
                }
                cursors.add(cursor);
                return cursor;
            }
            // Any other URI is treated as a phone lookup, with the contact id as its first
            // selection argument. Because ids are name indexes, id 2 gives nameNumber[3], the
            // second contact's number. The projection and the selection itself are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{nameNumber[Integer.parseInt(args[0]) + 1]});
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
