/*
 * Copies session state into static holders of the base library: loadUserInfo reads the id and
 * token from the private preferences file named after the package, while loadAppInfo and
 * loadFeatures read the parsed configuration. Every method goes through AppConfigManager's
 * singleton, so ShopApplication must have run init first; before that, getContext and getConfig
 * are null. The feature getters only scan AppGlobals.appFeatures, so they find features only after
 * loadFeatures or other code has filled it.
 */
package caltezo.android.app.activities;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import caltezo.android.app.config.AppConfigManager;
import plobalapps.android.baselib.model.AppFeature;
import plobalapps.android.baselib.model.AppInfo;
import plobalapps.android.baselib.model.UserBasicInfo;
import plobalapps.android.baselib.utils.AppGlobals;

/**
 * Reloads the session state that the screens read: the user kept in the app's preferences, and the
 * app's info and features from its configuration (see AppConfigManager).
 */
public class AppSessionHelper {

    public static void loadUserInfo() {
        Context context = AppConfigManager.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Absent keys default to empty strings, so a signed-out user is stored as "" rather than
        // null.
        UserBasicInfo.setPlobalUserId(preferences.getString("plobal_user_id", ""));
        UserBasicInfo.setPlobalAccessToken(preferences.getString("plobal_access_token", ""));
    }

    public static void loadAppInfo() {
        JSONObject config = AppConfigManager.getInstance().getConfig();
        // optString yields "" for a missing key, so every AppInfo field is non-null; menu_type
        // stays text, for example "1".
        AppGlobals.appInfo = new AppInfo(config.optString("app_id"), config.optString("menu_type"), config.optString("name"));
    }

    /** Fills AppGlobals.appFeatures when it is empty. */
    public static void loadFeatures() {
        // Skipping a non-empty list stops repeated calls from appending the same features twice,
        // and it leaves features placed there by other code untouched.
        if (!AppGlobals.appFeatures.isEmpty()) {
            return;
        }
        JSONArray features = AppConfigManager.getInstance().getConfig().optJSONArray("features");
        // A missing or non-array "features" value gives null here, and then the loop adds nothing.
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            // The whole feature object is kept as JSON text, so getFeatureDetails returns every
            // key in it, not only id and name.
            AppGlobals.appFeatures.add(new AppFeature(feature.optString("id"), feature.optString("feature_name"), feature.toString()));
        }
    }

    /** The JSON of the feature with this id, "" when there is none. */
    public static String getFeatureDetails(String featureId) {
        AppFeature feature = findFeature(featureId);
        return feature == null ? "" : feature.getFeature_json();
    }

    public static String getFeatureName(String featureId) {
        AppFeature feature = findFeature(featureId);
        return feature == null ? "" : feature.getFeature_name();
    }

    /** The splash is due while the app has not been launched. */
    public static boolean shouldShowSplash(Context context) {
        // Rests only on the flag that SplashActivity sets in its onCreate.
        return !AppGlobals.isAppLaunched;
    }

    private static AppFeature findFeature(String featureId) {
        for (AppFeature feature : AppGlobals.appFeatures) {
            // The match is exact and case-sensitive, and the first feature with the id wins; a
            // null featureId matches nothing.
            if (feature.getId().equals(featureId)) {
                return feature;
            }
        }
        return null;
    }
}
