package ecommerce.plobalapps.shopify.common;

import android.content.Context;

/**
 * Stand-in for the maker's shop library and its sign-in, which can't be had: a customer is logged
 * in while a customer access token is kept in the app's preferences.
 */
public class Utility {

    private final Context context;

    private Utility(Context context) {
        this.context = context;
    }

    public static Utility getInstance(Context context) {
        return new Utility(context);
    }

    public boolean IsUserLoggedIn() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .contains("customer_access_token");
    }
}
