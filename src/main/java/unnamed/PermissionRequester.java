/*
 * Asks for Android permissions through a host Activity or Fragment. The static factories pick an
 * implementation by API level and host type. requestPermissionsWithRationale uses the subclass's
 * shouldShowRationale to choose between its two abstract request paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class PermissionRequester<T> {
    public T host;

    public PermissionRequester(@NonNull T host) {
        this.host = host;
    }

    @NonNull
    public static PermissionRequester<? extends Activity> forActivity(Activity activity) {
        return (PermissionRequester)(Build.VERSION.SDK_INT < 23 ?
                new LowApiPermissionRequester(activity) :
                (
                        activity instanceof AppCompatActivity ?
                                new ActivityPermissionRequester((AppCompatActivity)activity) :
                                new ActivityPermissionHelper(activity)
                ));
    }

    @NonNull
    public static PermissionRequester<Fragment> forFragment(Fragment fragment) {
        // Fragments use the same API-level split, without the activity-type check.
        return (PermissionRequester)(Build.VERSION.SDK_INT < 23 ?
                new LowApiPermissionRequester(fragment) :
                new FragmentPermissionRequester(fragment));
    }

    @NonNull
    public T getHost() {
        return this.host;
    }

    public abstract void requestPermissionsFallback(int requestCode, @NonNull String... permissions);

    public abstract void requestPermissionsDirectly(@NonNull String rationale, @NonNull String positiveButton,
                                                    @NonNull String negativeButton, @StyleRes int theme, int requestCode, @NonNull String... permissions);

    public void requestPermissionsWithRationale(@NonNull String rationale, @NonNull String positiveButton,
                                                @NonNull String negativeButton, @StyleRes int theme, int requestCode, @NonNull String... permissions) {
        // When any permission warrants a rationale, the rationale text, buttons and theme are
        // passed on; otherwise only the request code and the permissions are.
        if (this.anyShouldShowRationale(permissions)) {
            this.requestPermissionsDirectly(rationale, positiveButton, negativeButton, theme, requestCode, permissions);
        } else {
            this.requestPermissionsFallback(requestCode, permissions);
        }

    }

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(@NonNull String perm);

    /**
     * Stops at the first permission that needs a rationale; an empty array gives false.
     */
    public final boolean anyShouldShowRationale(@NonNull String... permissions) {
        String[] perms = permissions;
        int count = permissions.length;

        for(int index = 0; index < count; ++index) {
            String perm = perms[index];
            if (this.shouldShowRationale(perm)) {
                return true;
            }
        }

        return false;
    }
}
