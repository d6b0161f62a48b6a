package plobalapps.android.baselib.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's error-report server, which can't be had: the report is written to the
 * Android log when it is made, since most callers only construct it.
 */
public class ErrorReportTask {

    public ErrorReportTask(Context context, Exception e, String appId, String details, String className) {
        Log.e("ErrorReportTask", className + " app " + appId + ": " + details, e);
    }

    public void execute() {
    }
}
