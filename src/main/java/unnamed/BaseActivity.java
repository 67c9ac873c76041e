package unnamed;

import android.app.Activity;

/**
 * Plain base of the app's screens; everything its subclasses call is Activity's.
 */
public class BaseActivity extends Activity {
}
