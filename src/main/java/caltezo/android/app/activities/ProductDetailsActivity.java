/*
 * An empty screen subclass that the tests expect product notifications without a variant to open.
 */
package caltezo.android.app.activities;

import plobalapps.android.baselib.BaseActivity;

public class ProductDetailsActivity extends BaseActivity {
}
