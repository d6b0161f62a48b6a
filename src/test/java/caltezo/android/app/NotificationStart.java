/*
 * A manual runner, not an assertion test. Under Robolectric it optionally sets up the app's
 * launcher screen first, then starts the notification entry screen with extras taken from system
 * properties. It drains the started-activity queue and prints every screen started, oldest first,
 * along with the latest toast.
 */
package caltezo.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import caltezo.android.app.activities.HandleNotificationActivity;

/**
 * Starts the app's notification entry by hand under Robolectric, with the payload given as system
 * properties, and prints each screen that opened and the toast (see the README). Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property "running" holds the text true,
        // ignoring case; an absent property means a cold start.
        if (Boolean.getBoolean("running")) {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Setting up the launcher runs its onCreate, so any launched flag it sets is in place
            // before the notification screen starts.
            Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        }
        Intent intent = new Intent(app, HandleNotificationActivity.class);
        intent.putExtra("json", System.getProperty("json"));
        // Only properties that are set become extras, so the entry screen can tell an absent value
        // from an empty one.
        for (String key : new String[] {"product_id", "variant_id", "coupon_code", "target_url"}) {
            if (System.getProperty(key) != null) {
                intent.putExtra(key, System.getProperty(key));
            }
        }
        Robolectric.buildActivity(HandleNotificationActivity.class, intent).setup();
        ArrayDeque<Intent> opened = new ArrayDeque<>();
        // Each call removes and returns the most recently started intent, so the queue drains
        // newest first; pushing each one to the head reverses that, and the loop below prints in
        // start order.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.push(next);
        }
        for (Intent screen : opened) {
            System.out.println("opened " + screen.getComponent().getShortClassName() + " " + screen.getExtras());
        }
        // When no toast was shown, this prints null.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
