/*
 * Adapts an AppCompatActivity as the host for the rationale helper. Permission requests, rationale
 * checks, the context and the fragment manager all go straight to that activity, either directly
 * or through ActivityCompat.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

public class ActivityPermissionRequester extends BaseRationaleHelper<AppCompatActivity> {

    public ActivityPermissionRequester(AppCompatActivity host) {
        super(host);
    }

    @Override
    public void requestPermissionsFallback(int requestCode,  @NonNull String... perms) {
        // Results come back through the activity's onRequestPermissionsResult, under the same
        // requestCode.
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getSupportFragmentManager();
    }
}
