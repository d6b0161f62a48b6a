/*
 * Robolectric tests that drive the notification entry screen with a JSON payload and string
 * extras. They check which screen it starts and with what extras, and what session state,
 * preferences, notifications, toasts and error logs it leaves. Session state lives in static
 * fields, so clearSession resets them before each test to keep one test's launches from steering
 * another's routing. Several expected values assume the packaged configuration: menu type 1, app
 * id 1001, and two features, the second with id cart.
 */
package caltezo.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import caltezo.android.app.MainMenuTypeOne;
import caltezo.android.app.MainMenuTypeThree;
import caltezo.android.app.R;
import plobalapps.android.baselib.model.AppFeature;
import plobalapps.android.baselib.model.AppInfo;
import plobalapps.android.baselib.model.UserBasicInfo;
import plobalapps.android.baselib.utils.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class HandleNotificationActivityTest {

    /**
     * Initialised once per test, because JUnit builds a new instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same package-named file that AppSessionHelper reads the user from; tests also write the
     * customer token here and read the last notification time back.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void clearSession() {
        // Every test starts as a cold start unless it sets this flag itself.
        AppGlobals.isAppLaunched = false;
        AppGlobals.appInfo = new AppInfo("", "", "");
        // Emptying the list lets AppSessionHelper.loadFeatures refill it from the configuration,
        // since that method skips a non-empty list.
        AppGlobals.appFeatures.clear();
        AppGlobals.campaignId = "";
        UserBasicInfo.setPlobalUserId("");
        UserBasicInfo.setPlobalAccessToken("");
        MainMenuTypeThree.isActive = false;
    }

    private Intent notification(String json, String... extras) {
        Intent intent = new Intent(app, HandleNotificationActivity.class).putExtra("json", json);
        // Extras come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the final key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private HandleNotificationActivity launch(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so any routing done in
        // onCreate has happened before this returns.
        return Robolectric.buildActivity(HandleNotificationActivity.class, intent).setup().get();
    }

    private HandleNotificationActivity launch(String json, String... extras) {
        return launch(notification(json, extras));
    }

    /** The screen started last. */
    private Intent opened(Class<?> screen) {
        // Consumes the intent, so the next call sees the one started before it; with nothing
        // started, getComponent on null fails the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private boolean reported() {
        // Robolectric keeps logs for the whole test, so once one launch has reported, this stays
        // true for later launches in the same test.
        return !ShadowLog.getLogsForTag("ErrorReportTask").isEmpty();
    }

    /**
     * On a cold start the splash is expected, carrying target_url, the title and message joined by
     * a newline, stream_id, and the JSON of the configured feature whose id equals app_feature_id.
     */
    @Test
    public void coldStartOpensSplashWithPayload() throws Exception {
        launch("{\"title\":\"Sale\",\"message\":\"50% off\",\"stream_id\":\"s1\",\"app_feature_id\":\"cart\"}",
                "target_url", "https://shop/sale");
        Intent splash = opened(SplashActivity.class);
        assertEquals("https://shop/sale", splash.getStringExtra("target_url"));
        assertEquals("Sale\n50% off", splash.getStringExtra("message"));
        assertEquals("s1", splash.getStringExtra("stream_id"));
        assertEquals("Cart", new JSONObject(splash.getStringExtra("feature_json")).getString("feature_name"));
    }

    /**
     * With the app running, the main screen for the configured menu type 1 is expected, along with
     * target_url, stream_id and the matched feature's JSON.
     */
    @Test
    public void runningAppOpensMainScreenOfMenuType() throws Exception {
        AppGlobals.isAppLaunched = true;
        launch("{\"stream_id\":\"s1\",\"app_feature_id\":\"home\"}", "target_url", "https://shop/home");
        Intent main = opened(MainMenuTypeOne.class);
        assertEquals("https://shop/home", main.getStringExtra("target_url"));
        assertEquals("s1", main.getStringExtra("stream_id"));
        assertEquals("home", new JSONObject(main.getStringExtra("feature_json")).getString("id"));
    }

    /**
     * Menu type 9 is expected to map to MainMenuTypeThree without a report, while type 8 starts
     * nothing and leaves an error-report log entry.
     */
    @Test
    public void menuTypeNineOpensTypeThreeAndEightOpensNothing() {
        AppGlobals.isAppLaunched = true;
        AppGlobals.appInfo = new AppInfo("1001", "9", "Caltezo");
        launch("{}");
        opened(MainMenuTypeThree.class);
        assertFalse(reported());

        AppGlobals.appInfo = new AppInfo("1001", "8", "Caltezo");
        launch("{}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(reported());
    }

    /**
     * A feature with id loginscreen makes the app login-first. A cold start brings the splash to
     * the front. Once launched but without a customer_access_token, SplashActivity is started for
     * result with request code 201 and the entry screen finishes. With the token stored, the main
     * screen opens.
     */
    @Test
    public void loginFirstAppGatesOnSplashAndLogin() {
        AppGlobals.appFeatures.add(new AppFeature("loginscreen", "Login", "{}"));
        launch("{}", "target_url", "https://shop/x");
        Intent due = opened(SplashActivity.class);
        assertTrue((due.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0);

        AppGlobals.isAppLaunched = true;
        HandleNotificationActivity activity = launch("{}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(201, login.requestCode);
        assertTrue(activity.isFinishing());

        preferences.edit().putString("customer_access_token", "token").commit();
        launch("{}");
        opened(MainMenuTypeOne.class);
    }

    /**
     * Registering, in the shadow package manager only, an activity that answers MAIN plus
     * CATEGORY_INFO is expected to send routing to PreviewActivity. A resolved feature passes
     * target_url and feature JSON with trigger_id merged in, while an unknown feature id passes
     * neither.
     */
    @Test
    public void previewBuildOpensPreviewWithResolvedFeatureOnly() throws Exception {
        ComponentName preview = new ComponentName(app, "caltezo.android.app.PreviewMainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_INFO);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, filter);

        launch("{\"app_feature_id\":\"cart\",\"trigger_id\":\"t7\"}", "target_url", "https://shop/cart");
        Intent resolved = opened(PreviewActivity.class);
        assertEquals("https://shop/cart", resolved.getStringExtra("target_url"));
        assertEquals("t7", new JSONObject(resolved.getStringExtra("feature_json")).getString("trigger_id"));

        launch("{\"app_feature_id\":\"none\"}", "target_url", "https://shop/cart");
        Intent unresolved = opened(PreviewActivity.class);
        assertFalse(unresolved.hasExtra("target_url") || unresolved.hasExtra("feature_json"));
    }

    /**
     * Both launches are expected to cancel the posted notification. An empty variant_id counts as
     * no variant and opens product details. A variant opens the cart container with the Cart
     * feature, container_id "2", product and variant, and a right-in, left-out transition.
     */
    @Test
    public void productOrCartOpensOnTopAndCancelsNotification() throws Exception {
        AppGlobals.isAppLaunched = true;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(0, new Notification());
        launch("{}", "product_id", "p1", "variant_id", "");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("p1", opened(ProductDetailsActivity.class).getStringExtra("product_id"));

        HandleNotificationActivity activity = launch("{}", "product_id", "p1", "variant_id", "v2");
        Intent cart = opened(MainActivityContainer.class);
        JSONObject feature = new JSONObject(cart.getStringExtra("feature_details"));
        assertEquals("Cart", feature.getString("feature_name"));
        assertEquals("2", feature.getString("container_id"));
        assertEquals("p1", cart.getStringExtra("product_id"));
        assertEquals("v2", cart.getStringExtra("variant_id"));
        assertEquals(R.anim.shopify_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.shopify_left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /**
     * A coupon is expected to cancel the notification and show the copy-to-clipboard toast, even
     * on a cold start.
     */
    @Test
    public void couponCancelsNotificationAndShowsToast() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(0, new Notification());
        launch("{}", "coupon_code", "SAVE10");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(app.getString(R.string.copy_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The received time is kept only when it is larger than the stored one: 1000 is kept over 900,
     * then 1200 replaces it. The -1 default would show if nothing was stored.
     */
    @Test
    public void notificationTimeKeepsTheLatest() {
        launch("{\"notification_received_time\":1000}");
        assertEquals(1000, preferences.getLong("last_visited_notification_id", -1));
        launch("{\"notification_received_time\":900}");
        assertEquals(1000, preferences.getLong("last_visited_notification_id", -1));
        launch("{\"notification_received_time\":1200}");
        assertEquals(1200, preferences.getLong("last_visited_notification_id", -1));
    }

    /**
     * The "Campaign id" key, space included, is expected in AppGlobals.campaignId, and each
     * extra_details entry is expected in the "extra_details" preferences.
     */
    @Test
    public void campaignIdAndExtraDetailsAreKept() {
        Bundle details = new Bundle();
        details.putString("promo", "winter");
        launch(notification("{\"Campaign id\":\"c42\"}").putExtra("extra_details", details));
        assertEquals("c42", AppGlobals.campaignId);
        assertEquals("winter", app.getSharedPreferences("extra_details", Context.MODE_PRIVATE).getString("promo", null));
    }

    /**
     * A cold start is expected to reload the user from preferences and the app info and features
     * from the configuration.
     */
    @Test
    public void coldStartReloadsSessionState() {
        preferences.edit().putString("plobal_user_id", "u1").putString("plobal_access_token", "t1").commit();
        launch("{}");
        assertEquals("u1", UserBasicInfo.getPlobalUserId());
        assertEquals("t1", UserBasicInfo.getPlobalAccessToken());
        assertEquals("1", AppGlobals.appInfo.getMenu_type());
        assertEquals("1001", AppGlobals.appInfo.getApp_id());
        assertEquals("Caltezo", AppGlobals.appInfo.getName());
        assertEquals(2, AppGlobals.appFeatures.size());
        assertEquals("cart", AppGlobals.appFeatures.get(1).getId());
    }

    /**
     * An unparseable payload is expected to be reported yet still routed, here to the splash
     * because the launched flag is false.
     */
    @Test
    public void badPayloadIsReportedAndStillRoutes() {
        launch("not json");
        assertTrue(reported());
        opened(SplashActivity.class);
    }

    /**
     * Building MainMenuTypeThree sets its flag; pressing back on the entry screen is expected to
     * clear it.
     */
    @Test
    public void backClearsMenuTypeThreeActive() {
        Robolectric.buildActivity(MainMenuTypeThree.class).setup();
        assertTrue(MainMenuTypeThree.isActive);
        launch("{}").onBackPressed();
        assertFalse(MainMenuTypeThree.isActive);
    }
}
