package unnamed;

import java.util.Locale;

public class TimeFormatter {
    // Seconds as minutes and seconds, e.g. 75.4 gives "01:15".
    public static String format(float seconds) {
        int total = Math.max(0, (int) seconds);
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    public static String formatDuration(float seconds) {
        return format(seconds);
    }

    // Bytes in 1024-based units, e.g. 1536 gives "1.5K".
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
    }
}
