// Stand-in for the GDT ad SDK's logger: writes to android.util.Log.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void i(String msg) {
        Log.i("GDTLogger", msg);
    }
}
