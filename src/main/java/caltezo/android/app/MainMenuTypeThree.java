/*
 * Sets a process-wide static flag when this screen is created; nothing in this class clears it, so
 * it outlives the screen itself.
 */
package caltezo.android.app;

import android.os.Bundle;

import plobalapps.android.baselib.BaseActivity;

public class MainMenuTypeThree extends BaseActivity {

    /** True once this screen has opened; back from a notification's screen clears it. */
    public static boolean isActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
    }
}
