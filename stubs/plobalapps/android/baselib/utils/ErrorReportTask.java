package plobalapps.android.baselib.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's error-report server, which can't be had: execute() writes the report
 * to the Android log.
 */
public class ErrorReportTask {

    private final Exception e;
    private final String message;

    public ErrorReportTask(Context context, Exception e, String appId, String details, String className) {
        this.e = e;
        message = className + " app " + appId + ": " + details;
    }

    public void execute() {
        Log.e("ErrorReportTask", message, e);
    }
}
