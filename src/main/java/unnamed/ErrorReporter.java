package unnamed;

import android.util.Log;

/**
 * Reports unexpected errors to the log.
 */
public class ErrorReporter {
    public static void report(String message) {
        Logger.e("ErrorReporter", message);
    }

    public static String format(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
