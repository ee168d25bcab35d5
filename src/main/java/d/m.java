package d;

import android.app.Activity;

/**
 * Base of the app's first screen: a plain Activity.
 */
public class m extends Activity {
}
