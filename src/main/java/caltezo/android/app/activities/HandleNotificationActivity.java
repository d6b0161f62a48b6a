/*
 * Routes a tapped push notification to the right screen. onCreate reads the intent extras and the
 * JSON payload in the "json" extra into fields, records the newest notification receive time, and
 * reloads session data that is missing. It then picks a destination: the preview activity when the
 * launcher class name contains "PreviewMainActivity"; the splash screen when the first feature is
 * "loginscreen" and either a splash is due or the user is logged out; otherwise the menu-type
 * activity if the app is already launched, or the splash screen if not. After the menu or splash
 * route starts, openProductOrCart may open a product or cart screen on top.
 */
package caltezo.android.app.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import ecommerce.plobalapps.shopify.common.Utility;

import java.util.HashMap;
import java.util.Map;

import caltezo.android.app.MainMenuTypeThree;
import caltezo.android.app.R;
import caltezo.android.app.config.AppConfigManager;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseActivity;
import plobalapps.android.baselib.model.UserBasicInfo;
import plobalapps.android.baselib.utils.AppGlobals;
import plobalapps.android.baselib.utils.ErrorReportInfo;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.ExtraDetailsManager;
import plobalapps.android.baselib.utils.SharedPreferenceHelper;

public class HandleNotificationActivity extends BaseActivity {

    /**
     * Payload fields start empty so the later isEmpty checks treat a missing JSON key the same as
     * an absent value.
     */
    String appFeatureId = "";
    String title = "";
    String message = "";
    String trigger_id = "";
    String featureId = "";

    private Messenger messenger;
    /**
     * Maps a menu type string to an activity class name; initMenuTypeMap must fill it before the
     * Class.forName lookup in onCreate.
     */
    private Map<String, String> menuTypeClassNames = new HashMap<>();


    /**
     * Only the ErrorReportTask calls in the catch blocks report failures; nothing is rethrown, so
     * a bad payload still reaches the routing steps with whatever fields were parsed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new Messenger(new IncomingHandler());

        Intent intent = getIntent();
        String  message_json = intent.getStringExtra("json");
        String target = "";
        String streamID = "";
        if(intent.hasExtra("target_url")){
            target = intent.getStringExtra("target_url");
        }
        if(intent.hasExtra("extra_details")){
            Bundle keyVal = intent.getBundleExtra("extra_details");
            // The extra_details bundle is passed straight to ExtraDetailsManager, before any JSON
            // parsing, so it runs even when the payload is unreadable.
            ExtraDetailsManager.getInstance(this).handleExtraDetails(keyVal);
        }
        if(intent.hasExtra("ct_acct_id")){
            intent.getStringExtra("ct_acct_id");
        }

        // The coupon toast depends only on intent extras and is shown before the payload is
        // parsed.
        showCouponCopiedToast();

        try {
            // Each key is read only if present. If a read throws, the catch below is reached and
            // every field after that key keeps its default.
            JSONObject object = new JSONObject(message_json);
            if(object.has("app_feature_id")){
                appFeatureId = object.getString("app_feature_id");
            }
            if(object.has("message")){
                message = object.getString("message");
            }
            if(object.has("stream_id")){
                streamID = object.getString("stream_id");
            }
            if(object.has("trigger_id")){
                trigger_id = object.getString("trigger_id");
            }
            if(object.has("title")){
                title = object.getString("title");
            }
            if(object.has("feature_id")){
                featureId = object.getString("feature_id");
            }
            if(object.has("Campaign id")){
                // The key contains a space; the value goes into a global rather than a field of
                // this activity.
                AppGlobals.campaignId = object.getString("Campaign id");
            }
            if(object.has("notification_received_time")){
                long notif_received_time = object.getLong("notification_received_time");
                SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
                // The preference keeps the largest receive time seen, and -1 means nothing is
                // stored yet. Example: with 1000 stored, a notification at 900 leaves 1000 in
                // place, while one at 1200 replaces it with 1200.
                long last_visited_notif_id = sharedPreferenceHelper.getLong(this,this.getPackageName(),"last_visited_notification_id",-1);
                if(last_visited_notif_id != -1){
                    if(notif_received_time > last_visited_notif_id){
                        sharedPreferenceHelper.putLong(this,this.getPackageName(),"last_visited_notification_id",notif_received_time);
                    }
                }
                else{
                    sharedPreferenceHelper.putLong(this,this.getPackageName(),"last_visited_notification_id",notif_received_time);

                }

            }

        } catch (Exception e) {
            // Parse failures are only reported; routing below still runs with the parsed or
            // default values.
            new ErrorReportTask(getApplicationContext(), e, AppGlobals.appInfo.getApp_id(), "", getClass().getSimpleName()).execute();

        }

        // Example: title "Sale" and message "50% off" give "Sale\n50% off". Only the splash routes
        // receive this combined message.
        if(!TextUtils.isEmpty(title)){
            message = title + "\n" + message;
        }



        AppConfigManager configManager = AppConfigManager.getInstance();
        // The map must be filled here, before the lookup in the routing branch below.
        initMenuTypeMap();

        try {
            // User info is reloaded only when the id or token is empty, and app info only when the
            // menu type, app id or name is empty. Features are reloaded on every call.
            if (TextUtils.isEmpty(UserBasicInfo.getPlobalUserId()) || TextUtils.isEmpty(UserBasicInfo.getPlobalAccessToken())) {
                AppSessionHelper.loadUserInfo();
            }
            if (TextUtils.isEmpty(AppGlobals.appInfo.getMenu_type()) || TextUtils.isEmpty(AppGlobals.appInfo.getApp_id()) || TextUtils.isEmpty(AppGlobals.appInfo.getName())) {
                AppSessionHelper.loadAppInfo();
            }
            AppSessionHelper.loadFeatures();

            //Create app specific configuration manager if not yet created.

            configManager.init(getApplicationContext());

            PackageManager manager = this.getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(this.getPackageName());
            // Preview mode is detected from the launcher activity's class name, not from any
            // payload value.
            String launcherClassName = launchIntent.getComponent().getClassName();

            // In preview mode the target URL is attached only when feature details are found for
            // appFeatureId.
            if (launcherClassName.contains("PreviewMainActivity")) {

                Intent i = new Intent(this, PreviewActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(appFeatureId)) {
                    String appFeatureDetails = AppSessionHelper.getFeatureDetails(appFeatureId);
                    if (!TextUtils.isEmpty(appFeatureDetails)) {
                        JSONObject object = new JSONObject(appFeatureDetails);
                        if (!TextUtils.isEmpty(trigger_id)) {
                            // The trigger id is added to the feature JSON itself rather than
                            // passed as a separate extra.
                            object.put("trigger_id", trigger_id);
                        }
                        if (!TextUtils.isEmpty(target)) {
                            i.putExtra("target_url", target);
                        }
                        i.putExtra("feature_json", object.toString());
                    }

                }
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);
                // Returning here skips the login check and the menu-type routing.
                return; //return from this method.. as nothing more needs to be done.

            }

            // Set when a splash route is started for login, so the menu-type routing below is
            // skipped.
            boolean loginScreenDisplayed = false;



            if (AppGlobals.appFeatures.size() > 0) {
                // Login handling applies only when the first feature in the list has the id
                // "loginscreen".
                if (AppGlobals.appFeatures.get(0).getId().equals("loginscreen")) {
                    // Both branches start the splash screen with the same extras. If no splash is
                    // due and the user is logged in, nothing starts here and the menu-type routing
                    // runs instead.
                    if(AppSessionHelper.shouldShowSplash(HandleNotificationActivity.this)) {
                        Intent splashIntent = new Intent(this, SplashActivity.class);
                        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        splashIntent.putExtra("target_url",target);
                        splashIntent.putExtra("message", message);
                        splashIntent.putExtra("stream_id", streamID);
                        startActivity(splashIntent);
                        finish();
                        overridePendingTransition(0, 0);
                        loginScreenDisplayed = true;
                    }
                    else {
                        if (!Utility.getInstance(HandleNotificationActivity.this).IsUserLoggedIn()) {
                            Intent splashIntent = new Intent(this, SplashActivity.class);
                            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            splashIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            splashIntent.putExtra("target_url",target);
                            splashIntent.putExtra("message", message);
                            splashIntent.putExtra("stream_id", streamID);
                            // finishAffinity closes this activity and the ones below it in the
                            // task before the splash screen is started.
                            finishAffinity();
                            startActivityForResult(splashIntent, 201);
                            loginScreenDisplayed = true;

                        }
                    }

                }
            }
            if (!loginScreenDisplayed) {

                // Menu types "3" and "9" both resolve to MainMenuTypeThree. A type missing from
                // the map makes Class.forName throw, which the outer catch reports, and no screen
                // is started: this activity just finishes.
                Class<?> menuTypeActivity = Class.forName(menuTypeClassNames.get(AppGlobals.appInfo.getMenu_type()));
                // The details are looked up even when appFeatureId is empty; they are attached
                // only when the lookup returns non-empty text.
                String featureDetails = AppSessionHelper.getFeatureDetails(appFeatureId);
                try {
                    // When the app is already running, the menu activity is reused through
                    // CLEAR_TOP and SINGLE_TOP; otherwise the splash screen receives the same data
                    // plus the message.
                    if (AppGlobals.isAppLaunched) {
                        Intent mainActIntent = new Intent(this, menuTypeActivity);
                        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!TextUtils.isEmpty(target)) {
                            mainActIntent.putExtra("target_url", target);
                        }
                        if (!TextUtils.isEmpty(featureDetails)) {
                            // Parsing the details here means malformed JSON throws into the inner
                            // catch, which reports it before startActivity is reached.
                            mainActIntent.putExtra("feature_json", new JSONObject(featureDetails).toString());
                        }
                        mainActIntent.putExtra("stream_id", streamID);
                        startActivity(mainActIntent);
                        finish();
                        overridePendingTransition(0, 0);
                        // Called after the main screen is started, so any product or cart screen
                        // opens above it.
                        openProductOrCart();

                    } else {
                        Intent i = new Intent(this, SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("target_url",target);
                        i.putExtra("message", message);
                        if (!TextUtils.isEmpty(featureDetails)) {
                            i.putExtra("feature_json", new JSONObject(featureDetails).toString());
                        }
                        i.putExtra("stream_id", streamID);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                        openProductOrCart();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReportTask(getApplicationContext(), e, AppGlobals.appInfo.getApp_id(), "", getClass().getSimpleName()).execute();
                }

            }


        } catch (Exception e) {
            // Reached when a lookup such as Class.forName fails or a preview-route step throws.
            // The error is reported and this activity finishes without starting a screen.
            e.printStackTrace();
            new ErrorReportTask(getApplicationContext(), e, AppGlobals.appInfo.getApp_id(), "", getClass().getSimpleName()).execute();
            finish();

        }


    }


    /**
     * Menu types are string keys. Calling put again only rewrites the same entries, so refilling
     * the map is harmless.
     */
    public void initMenuTypeMap() {
        menuTypeClassNames.put("1", "caltezo.android.app.MainMenuTypeOne");
        menuTypeClassNames.put("2", "caltezo.android.app.MainMenuTypeTwo");
        menuTypeClassNames.put("3", "caltezo.android.app.MainMenuTypeThree");
        menuTypeClassNames.put("4", "caltezo.android.app.MainMenuTypeFour");
        menuTypeClassNames.put("5", "caltezo.android.app.MainMenuTypeFive");
        menuTypeClassNames.put("6", "caltezo.android.app.MainMenuTypeSix");
        menuTypeClassNames.put("7", "caltezo.android.app.MainMenuTypeSeven");
        menuTypeClassNames.put("9", "caltezo.android.app.MainMenuTypeThree");
    }


    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }

    /**
     * Acts only when both product_id and variant_id extras are present. An empty variant opens
     * product details; otherwise the cart feature opens in MainActivityContainer with both ids.
     */
    private void openProductOrCart(){
        if (getIntent().hasExtra("product_id") && getIntent().hasExtra("variant_id")){
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the originating notification from the tray; a missing id falls back to 0.
            notificationManager.cancel(getIntent().getIntExtra("notification_id",0));

            String productId = getIntent().getStringExtra("product_id");
            String variantId = getIntent().getStringExtra("variant_id");
            if (TextUtils.isEmpty(variantId)){

                // no variant given: open the product details page
                Intent productDetailsIntent = new Intent(this, ProductDetailsActivity.class);
                productDetailsIntent.putExtra("product_id", productId);
                startActivity(productDetailsIntent);
            }
            else{
                try {
                    JSONObject feature = new JSONObject();
                    // The cart feature's name is looked up through the config_shop_cart string
                    // resource, and container id "2" is passed along with it.
                    feature.put("feature_name", AppSessionHelper.getFeatureName(HandleNotificationActivity.this.getString(R.string.config_shop_cart)));
                    feature.put("container_id", "2");
                    Intent intent = new Intent(getApplicationContext(), MainActivityContainer.class);
                    intent.putExtra("feature_details", feature.toString());
                    intent.putExtra("product_id", productId);
                    intent.putExtra("variant_id", variantId);
                    HandleNotificationActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                } catch (Exception e) {
                    new ErrorReportTask(HandleNotificationActivity.this, e,
                            ErrorReportInfo.appId, ErrorReportInfo.details,
                            getClass().getSimpleName()).execute();
                }
            }
        }

    }


    /**
     * Only dismisses the notification and shows the copy_clipboard message; no clipboard write
     * happens in this method.
     */
    private void showCouponCopiedToast(){
        if (getIntent().hasExtra("coupon_code")){
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(getIntent().getIntExtra("notification_id",0));
            Toast.makeText(getApplicationContext(), getString(R.string.copy_clipboard), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Clears the MainMenuTypeThree.isActive flag before the default back handling runs.
        MainMenuTypeThree.isActive = false;
        super.onBackPressed();
    }
    @Override
    protected void onResume() {

        super.onResume();
    }

}
