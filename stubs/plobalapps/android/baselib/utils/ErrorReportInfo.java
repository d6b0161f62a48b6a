package plobalapps.android.baselib.utils;

/** Stand-in for the maker's base library, which can't be had: what an error report carries. */
public class ErrorReportInfo {
    public static String appId = "";
    public static String details = "";
}
