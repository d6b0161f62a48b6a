/*
 * A menu screen with no members; all of its behavior is BaseActivity's.
 */
package caltezo.android.app;

import plobalapps.android.baselib.BaseActivity;

public class MainMenuTypeTwo extends BaseActivity {
}
