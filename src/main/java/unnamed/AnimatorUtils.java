/*
 * Makes an AnimatorSet last until the latest-ending animator in a list finishes, start delays
 * included, by adding a filler animator that runs for that whole span.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimatorUtils {
    /**
     * Plays an AnimatorSet with the Animator list, while also accounting for any startDelays set on
     * them.
     */
    public static void playTogetherWithDelay(@NonNull AnimatorSet set, @NonNull List<Animator> list) {
        long maxDelay = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            // For example, delay 100 with duration 200, and delay 0 with duration 250, give
            // max(300, 250) = 300 ms.
            maxDelay = Math.max(maxDelay, animator.getStartDelay() + animator.getDuration());
        }

        Animator delay = ValueAnimator.ofInt(0, 0);
        delay.setDuration(maxDelay);
        // The caller's list is changed in place, with the filler inserted at index 0.
        list.add(0, delay);
        set.playTogether(list);
    }
}
