package cn.pelnolia.hxqw.uitls;

import android.app.Activity;

/**
 * Base of the game's activities.
 */
public class BaseActivity extends Activity {
}
