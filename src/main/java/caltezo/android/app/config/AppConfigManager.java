/*
 * A lazily created process-wide singleton that keeps the application context and the configuration
 * parsed from a raw resource. init must run before getContext or getConfig, which return null
 * until then. A second init replaces the context but keeps the configuration already parsed.
 */
package caltezo.android.app.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import caltezo.android.app.R;

/** Holds the application context and the app's configuration, read once from res/raw/app_config. */
public class AppConfigManager {

    private static AppConfigManager instance;

    private Context context;
    private JSONObject config;

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /** Keeps the application context, and reads the configuration if not yet read. */
    public void init(Context context) {
        // Keeping the application context, not the caller's, stops this singleton from holding a
        // screen alive.
        this.context = context.getApplicationContext();
        if (config == null) {
            InputStream in = context.getResources().openRawResource(R.raw.app_config);
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // resource as one token; closing the scanner also closes the stream.
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                config = new JSONObject(scanner.next());
            } catch (JSONException e) {
                // A malformed configuration stops the app at startup instead of surfacing later as
                // nulls.
                throw new IllegalStateException("res/raw/app_config is not JSON", e);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public JSONObject getConfig() {
        return config;
    }
}
