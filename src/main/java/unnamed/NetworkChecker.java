package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily synthesis quota: DAILY_LIMIT syntheses a day, and each watched reward video (RewardUtil) grants DAILY_LIMIT more.
 */
public class NetworkChecker {
    static final int DAILY_LIMIT = 10;

    private static SharedPreferences today(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("synthesis_quota", Context.MODE_PRIVATE);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!day.equals(prefs.getString("day", null))) {
            prefs.edit().putString("day", day).putInt("count", 0).putInt("allowed", DAILY_LIMIT).commit();
        }
        return prefs;
    }

    public static boolean canSynthesize(Context context) {
        SharedPreferences prefs = today(context);
        return prefs.getInt("count", 0) < prefs.getInt("allowed", DAILY_LIMIT);
    }

    public static void recordSynthesis(Context context) {
        SharedPreferences prefs = today(context);
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1).commit();
    }

    static void grant(Context context) {
        SharedPreferences prefs = today(context);
        prefs.edit().putInt("allowed", prefs.getInt("allowed", DAILY_LIMIT) + DAILY_LIMIT).commit();
    }
}
