/*
 * Sets the process-wide AppGlobals.isAppLaunched flag after the base setup; nothing here resets
 * it, so AppSessionHelper.shouldShowSplash returns false from then on.
 */
package caltezo.android.app.activities;

import android.os.Bundle;

import plobalapps.android.baselib.BaseActivity;
import plobalapps.android.baselib.utils.AppGlobals;

/** The launcher: once it has opened, the app counts as launched. */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.isAppLaunched = true;
    }
}
