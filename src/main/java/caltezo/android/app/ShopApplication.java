/*
 * Hands itself to AppConfigManager.init after the base onCreate, so getContext and getConfig
 * return non-null for the rest of the process.
 */
package caltezo.android.app;

import android.app.Application;

import caltezo.android.app.config.AppConfigManager;

/** Sets up the app's configuration when the process starts, before any screen reads it. */
public class ShopApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigManager.getInstance().init(this);
    }
}
