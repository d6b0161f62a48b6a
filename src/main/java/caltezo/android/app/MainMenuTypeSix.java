/*
 * Declares a further menu screen that inherits everything from BaseActivity and adds nothing.
 */
package caltezo.android.app;

import plobalapps.android.baselib.BaseActivity;

public class MainMenuTypeSix extends BaseActivity {
}
