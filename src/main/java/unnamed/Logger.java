package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and keeps the lines for flush(), which appends them to a file in PathManager's log dir.
 */
public class Logger {
    private static final StringBuilder pending = new StringBuilder();

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void i(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void w(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void e(String tag, String msg, Throwable t) { write(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(t)); }
    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void verbose(String tag, String msg) { v(tag, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }

    // Log files are cut at this size (bytes).
    public static long getFileSizeLimit() {
        return 1000000L;
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        synchronized (pending) {
            pending.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(tag).append(": ").append(msg).append('\n');
            if (pending.length() > 64 * 1024) {
                flush(false);
            }
        }
    }

    // Appends the pending lines to today's log file; with clear the pending lines are dropped when no log dir is set.
    public static void flush(boolean clear) {
        synchronized (pending) {
            String dir = PathManager.getLogDir();
            if (dir == null || dir.isEmpty()) {
                if (clear || pending.length() > 256 * 1024) pending.setLength(0);
                return;
            }
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
            file.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(file, file.length() < getFileSizeLimit())) {
                writer.write(pending.toString());
                pending.setLength(0);
            } catch (IOException e) {
                Log.e("Logger", "flush failed", e);
            }
        }
    }
}
