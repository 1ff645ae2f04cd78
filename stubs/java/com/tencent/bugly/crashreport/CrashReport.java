// Stand-in for the crash-report SDK, which would send to its maker's servers (see README.md).
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report SDK, whose real version sends reports to its maker's servers:
 * this one writes them to the log and sends nothing.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport: " + appId);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "postCatchedException: ", throwable);
    }
}
