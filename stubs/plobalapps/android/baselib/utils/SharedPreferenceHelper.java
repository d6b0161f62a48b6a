package plobalapps.android.baselib.utils;

import android.content.Context;

/** Stand-in for the maker's base library, which can't be had: longs in a named preferences file. */
public class SharedPreferenceHelper {

    private static final SharedPreferenceHelper instance = new SharedPreferenceHelper();

    public static SharedPreferenceHelper getInstance() {
        return instance;
    }

    public long getLong(Context context, String name, String key, long defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public void putLong(Context context, String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
