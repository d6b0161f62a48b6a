package plobalapps.android.baselib.utils;

import java.util.ArrayList;

import plobalapps.android.baselib.model.AppFeature;
import plobalapps.android.baselib.model.AppInfo;

/** Stand-in for the maker's base library, which can't be had: the app's session state. */
public class AppGlobals {
    public static String campaignId = "";
    public static AppInfo appInfo = new AppInfo("", "", "");
    public static ArrayList<AppFeature> appFeatures = new ArrayList<>();
    public static boolean isAppLaunched = false;
}
