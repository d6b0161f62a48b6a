package plobalapps.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/** Stand-in for the maker's base library, which can't be had: keeps a notification's extra details. */
public class ExtraDetailsManager {

    private final Context context;

    private ExtraDetailsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ExtraDetailsManager getInstance(Context context) {
        return new ExtraDetailsManager(context);
    }

    /** Keeps each key with its value in the "extra_details" preferences. */
    public void handleExtraDetails(Bundle extraDetails) {
        SharedPreferences.Editor editor = context.getSharedPreferences("extra_details", Context.MODE_PRIVATE).edit();
        for (String key : extraDetails.keySet()) {
            editor.putString(key, String.valueOf(extraDetails.get(key)));
        }
        editor.apply();
    }
}
