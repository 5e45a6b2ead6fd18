/*
 * Formats seconds as minutes and seconds and byte counts as B, KB or MB.
 */
package unnamed;

import java.util.Locale;

/**
 * Seconds as mm:ss, file sizes in B/KB/MB.
 */
public class TimeFormatter {
    public static String format(float seconds) {
        // Rounds to whole seconds first, so 59.6 becomes "01:00". Minutes are not capped: 3700
        // gives "61:40".
        int total = Math.round(seconds);
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    public static String formatDuration(float seconds) {
        return format(seconds);
    }

    public static String formatFileSize(long bytes) {
        // For example 1536 bytes gives "1.5KB". Locale.US keeps "." as the decimal separator.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
