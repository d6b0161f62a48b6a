package plobalapps.android.baselib;

import android.app.Activity;

/** Stand-in for the maker's base library, which can't be had: the base of the app's screens. */
public class BaseActivity extends Activity {
}
