// Stand-in for the iFlytek MSC SDK's internal logger: writes errors to android.util.Log.
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {
    public static void LogE(Throwable e) {
        Log.e("MSC", String.valueOf(e), e);
    }
}
