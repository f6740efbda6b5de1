// Stand-in for com.tencent.bugly.crashreport.CrashReport (Bugly, a remote crash-report service):
// the real SDK uploads to its own servers and installs a handler that ends the process on an
// uncaught exception; here crashes are left to the platform's own handler and nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting stand-in for app " + appId + ": nothing is uploaded");
    }
}
