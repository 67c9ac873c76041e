/*
 * Robolectric tests for the menu and the screens it leads to. They check which activity each tap
 * opens, which preference value each choice writes, the manufacturer dialog that stops appearing
 * once its checkbox is ticked, and the crop of a picture picked from the gallery. The next helper
 * idles the main looper and then names the next started activity, by class for explicit intents or
 * by action otherwise. SettingsScreensTest reuses it.
 */
package dotcom.lovecaller.screen.dialer;

import static dotcom.lovecaller.screen.dialer.Device.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The menu and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String next(Activity activity) {
        // Idling comes first because clicks can post their startActivity call, and reading before
        // that would return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, the class name when the intent has a component,
        // and otherwise its action, as with the settings screen.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void customizeOpensThePermissionInfoUntilItsFlagIsSet() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.iv_customize).performClick();
        // Before permisoNotifiOK is set, customize leads to the permission info screen.
        assertEquals(InfoPermiosoActivity.class.getName(), next(menu));

        InfoPermiosoActivity info = Robolectric.buildActivity(InfoPermiosoActivity.class).setup().get();
        info.findViewById(R.id.iv_permiso).performClick();
        assertTrue(prefs().getBoolean("permisoNotifiOK", false));
        // One tap sets the flag and starts two activities: the notification listener settings,
        // then the customize screen. next reads them in that order.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next(info));
        assertEquals(CustomizeActivity.class.getName(), next(info));

        menu.findViewById(R.id.iv_customize).performClick();
        // With the flag now true, the same button goes straight to CustomizeActivity.
        assertEquals(CustomizeActivity.class.getName(), next(menu));
        menu.findViewById(R.id.iv_caller).performClick();
        assertEquals(CallerNameActivity.class.getName(), next(menu));
    }

    @Test
    public void protectedAppsDialogShowsOnXiaomiUntilTicked() {
        // Build.MANUFACTURER is a static final field that is changed by reflection. With this
        // first value, no dialog appears.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        Robolectric.buildActivity(MenuActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Xiaomi Protected Apps", shadowOf(dialog).getTitle().toString());
        ((AppCompatCheckBox) shadowOf(dialog).getView()).setChecked(true);
        dialog.dismiss();
        // reset clears the latest-dialog record, so the null check below sees only dialogs from
        // the third menu.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void customizeChoicesStoreTheBackgroundAndOpenTheirScreens() {
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class).setup().get();
        customize.findViewById(R.id.iv_fondo3).performClick();
        // Background choices store their number under back: the third sample stores 3 and the
        // photo option stores 9.
        assertEquals(3, prefs().getInt("back", -1));
        assertEquals(ApplyBackActivity.class.getName(), next(customize));
        customize.findViewById(R.id.iv_photo).performClick();
        assertEquals(9, prefs().getInt("back", -1));
        assertEquals(TakePhotoActivity.class.getName(), next(customize));
        customize.findViewById(R.id.iv_ringtones).performClick();
        assertEquals(RingtonesActivity.class.getName(), next(customize));
    }

    @Test
    public void callerNameSmsChoiceStoresTwoAndOpensTheContactPreview() {
        CallerNameActivity caller = Robolectric.buildActivity(CallerNameActivity.class).setup().get();
        caller.findViewById(R.id.iv_speaker_sms).performClick();
        // The SMS speaker option stores 2 under tipo_speaker.
        assertEquals(2, prefs().getInt("tipo_speaker", -1));
        assertEquals(UserInfoActivity.class.getName(), next(caller));
    }

    @Test
    public void galleryPickIsCroppedSevenByTenAndItsPathStored() throws Exception {
        TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        photo.findViewById(R.id.iv_from_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled pick must leave ll_black hidden.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, photo.findViewById(R.id.ll_black).getVisibility());

        File picked = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The source is a 400 by 400 PNG. A seven-by-ten crop at full height gives 400 * 7 /
            // 10 = 280 pixels wide and 400 high.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(ApplyBackActivity.class.getName(), next(photo));
        Bitmap cropped = BitmapFactory.decodeFile(prefs().getString("rutaFoto", ""));
        assertEquals(280, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // The stored path must point to the final crop, not to a file ending in Temp.jpg.
        assertFalse(prefs().getString("rutaFoto", "").endsWith("Temp.jpg"));
    }
}
