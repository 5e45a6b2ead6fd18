package unnamed;

import android.content.Context;

/**
 * A watched reward video lifts today's synthesis quota.
 */
public class RewardUtil {
    public static void notifyRewarded(Context context) {
        NetworkChecker.grant(context);
    }
}
