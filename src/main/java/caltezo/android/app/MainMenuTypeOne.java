/*
 * A menu screen with no code of its own; the notification tests expect a running app with menu
 * type 1 to open it.
 */
package caltezo.android.app;

import plobalapps.android.baselib.BaseActivity;

public class MainMenuTypeOne extends BaseActivity {
}
