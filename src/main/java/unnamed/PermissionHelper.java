/*
 * Runs Android runtime permission requests for an AppCompatActivity and reports the outcome
 * through a PermissionCallback. The callback is always posted on the main looper.
 * requestPermissions hands the list to a lazily created PermissionRequester2. Its result callback
 * reports either a GPS check, which leads to a grant notification or a GPS dialog, or a
 * per-permission result, which leads to a denial or an explanation dialog. Each dialog is built
 * once and cached. Its cancel button posts a denial, and its settings button opens a settings
 * screen or reruns the same request. release stops the requester, drops the callback, closes both
 * dialogs and clears queued posts; finalize also calls it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.jieli.jl_dialog.Jl_Dialog;
import com.prirara.voice.box.R;

public class PermissionHelper {

    /**
     * Replaced by every requestPermissions call and set to null by release, after which postDenied
     * and postGranted do nothing.
     */
    public PermissionCallback callback;
    public AppCompatActivity activity;
    public final Handler handler;
    public PermissionRequester2 permissionRequester;
    /**
     * Starts as STORAGE_LOCATION_PERMISSIONS and is replaced by each non-null request. It is the
     * list reported on grant and the one reused when the settings button retries.
     */
    public String[] requestedPermissions;
    public final static String[] STORAGE_LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * The same four storage and location permissions plus three Bluetooth ones.
     */
    public final static String[] BLUETOOTH_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.BLUETOOTH_SCAN
            , Manifest.permission.BLUETOOTH_ADVERTISE
            , Manifest.permission.BLUETOOTH_CONNECT
    };

    public Jl_Dialog gpsDialog, permissionDialog;
    private String dialogPermission;
    private Intent dialogIntent;

    public PermissionHelper(AppCompatActivity context) {
        this.activity = ActivityWrapper.wrap(context);
        // Posts go through a main-looper handler so callbacks reach the caller on the main thread,
        // whatever thread reports the result.
        handler = new Handler(Looper.getMainLooper());
        requestedPermissions = STORAGE_LOCATION_PERMISSIONS;
    }

    public void requestPermissions(@NonNull String[] permissions, PermissionCallback callback) {
        // After release the activity is null, so later requests are ignored without any callback.
        if (activity == null) return;
        // A null list keeps the previous requestedPermissions for later grant notifications and
        // retries.
        if (permissions != null) {
            requestedPermissions = permissions;
        }
        this.callback = callback;
        // The same requester is reused across calls; setCallback replaces the callback installed
        // by any earlier request.
        getRequester().setPermissions(permissions)
                .setCallback(new PermissionRequester2.ResultCallback() {
                    @Override
                    public void onGpsChecked() {
                        // The whole requestedPermissions list is reported as granted only once the
                        // GPS check passes. The field is read when the check fires, so it holds
                        // the list of the latest request.
                        if (LocationUtils.isGpsEnabled(activity)) { // GPS敞开的
                            postGranted(requestedPermissions);
                        } else {
                            Logger.error("PermissionsHelper", "-checkAppRequestPermissions- onGPSError");
                            showGpsDialog();
                        }
                    }

                    @Override
                    public void onPermissionResult(boolean hasPermission, @NonNull String permission, @NonNull Intent settingIntent) {
                        // A true flag leads to the explanation dialog with the supplied settings
                        // intent; false posts a denial at once.
                        if (hasPermission) {
                            showPermissionDialog(permission, settingIntent);
                        } else {
                            postDenied(permission);
                        }
                    }
                }).start();
    }


    /**
     * Static helper that needs no instance state: true only when both LocationUtils location and
     * network checks pass, and false for a null context.
     */
    public static boolean isGpsReady(Context context) {
        if (context == null) return false;
        return LocationUtils.isLocationEnabled(context) && LocationUtils.isNetworkEnabled(context);
    }

    private void onGpsCancelClick(View v, DialogFragment fragment) {
        dismissGpsDialog();
        // Cancelling the GPS dialog always reports ACCESS_FINE_LOCATION as denied, whichever
        // permissions were requested.
        postDenied(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void onGpsSettingsClick(View v, DialogFragment fragment) {
        dismissGpsDialog();
        // Request code 2334 goes to the activity's onActivityResult; nothing in this class handles
        // that result, so no callback is posted on this path.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2334);
    }

    private void onPermissionCancelClick(String permission, View v, DialogFragment fragment) {
        dismissPermissionDialog();
        postDenied(permission);
    }

    private void onPermissionSettingsClick(String permission, Intent intent, View v, DialogFragment fragment) {
        dismissPermissionDialog();
        // WRITE_SETTINGS is granted through a settings screen, so its intent is launched with
        // request code 2333. Any other permission reruns the stored request with the same
        // callback, which can show this dialog again.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            activity.startActivityForResult(intent, 2333);
        } else {
            requestPermissions(requestedPermissions, callback);
        }
    }

    public final void showGpsDialog() {
        // On a destroyed or finishing activity nothing is shown and no callback is posted.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // Built once and reused until dismissGpsDialog clears the field.
            if (gpsDialog == null) {
                gpsDialog = new Jl_Dialog.Builder()
                        .title(getString(R.string.tips)).content(getString(R.string.open_gpg_tip))
                        .cancel(false)
                        .left(getString(R.string.cancel)).leftColor(activity.getResources().getColor(R.color.text_secondary_color))
                        .right(getString(R.string.to_setting)).rightColor(activity.getResources().getColor(R.color.auxiliary_error))
                        .leftClickListener((v, fragment) -> onGpsCancelClick(v, fragment))
                        .rightClickListener((v, fragment) -> onGpsSettingsClick(v, fragment))
                        .build();
            }
            // The isShow check stops repeated GPS failures from adding a second dialog fragment
            // under the same tag.
            if (!gpsDialog.isShow()) {
                gpsDialog.show(activity.getSupportFragmentManager(), "notify_gps_dialog");
            }
        }
    }

    public final void showPermissionDialog(String permission, Intent intent) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        dialogPermission = permission;
        dialogIntent = intent;
        // The message is the prefix string, then the permission's label from
        // getPermissionDescription, then the trailing string.
        StringBuilder tips = new StringBuilder();
        tips.append(getString(R.string.permissions_tips_01));
        tips.append(getPermissionDescription(permission));
        tips.append(getString(R.string.permission));
        if (permissionDialog == null) {
            // The click lambdas read the permission and intent of the latest call, so the
            // buttons act on the permission whose text is shown.
            permissionDialog = new Jl_Dialog.Builder()
                    .title(getString(R.string.tips)).content(tips.toString())
                    .cancel(false)
                    .left(getString(R.string.cancel)).leftColor(activity.getResources().getColor(R.color.text_secondary_color))
                    .right(getString(R.string.to_setting)).rightColor(activity.getResources().getColor(R.color.auxiliary_error))
                    .leftClickListener((v, fragment) -> onPermissionCancelClick(dialogPermission, v, fragment))
                    .rightClickListener((v, fragment) -> onPermissionSettingsClick(dialogPermission, dialogIntent, v, fragment))
                    .build();
        } else {
            // A cached dialog is reused: only its builder's content is replaced with the new text.
            Logger.debug("PermissionsHelper", tips.toString());
            if (permissionDialog.getBuilder() != null) {
                permissionDialog.getBuilder().content(tips.toString());
            }
        }
        // A dialog that is already visible is not shown a second time.
        if (!isPermissionDialogShowing()) {
            permissionDialog.show(activity.getSupportFragmentManager(), "request_permission");
        }
    }

    public final boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShow();
    }


    /**
     * Calls release when the helper is finalized, so the requester and dialogs are released even
     * if the owner never calls release.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public void release() {
        // Nulling the requester makes getRequester create a new one next time.
        if (permissionRequester != null) {
            permissionRequester.stop();
            permissionRequester = null;
        }
        // Activity is cleared after the dialogs, so the dismiss calls below can still close a
        // showing dialog.
        callback = null;
        dismissGpsDialog();
        dismissPermissionDialog();
        activity = null;
        // Passing null removes every pending grant or denial post queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public final void dismissGpsDialog() {
        if (gpsDialog != null) {
            // The dismiss is skipped when the activity is gone, but the field is cleared either
            // way. The next show then builds a fresh dialog.
            if (gpsDialog.isShow() && activity != null && !activity.isDestroyed())
                gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    public final void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShow() && activity != null && !activity.isDestroyed())
                permissionDialog.dismiss();
            // Clearing the field means the next showPermissionDialog builds a new dialog whose
            // lambdas capture the current activity.
            permissionDialog = null;
        }
    }

    public final PermissionRequester2 getRequester() {
        if (permissionRequester == null) {
            // The requester is bound to the activity current at first use and is kept until
            // release.
            permissionRequester = PermissionRequester2.create(activity);
        }
        return permissionRequester;
    }

    public final String getString(int resId) {
        // Returns null once release has cleared the activity.
        if (activity == null) return null;
        return activity.getString(resId);
    }

    /**
     * Grant receives the whole requested list; denial receives the single permission that failed.
     */
    public interface PermissionCallback {
        void onPermissionsGranted(@NonNull String[] permissions);

        void onPermissionDenied(String permission);
    }

    private void notifyDenied(String permission) {
        // Checked again at run time because release may clear the callback between the post and
        // its execution.
        if (callback != null) {
            callback.onPermissionDenied(permission);
        }
    }

    private void notifyGranted(@NonNull String[] permission) {
        if (callback != null) {
            callback.onPermissionsGranted(permission);
        }
    }

    public final void postDenied(String permission) {
        // A null permission or a missing callback posts nothing, so no callback ever arrives for
        // it.
        if (permission != null && callback != null) {
            handler.post(() -> notifyDenied(permission));
        }
    }

    public final void postGranted(@NonNull String[] permission) {
        if (permission != null && callback != null) {
            handler.post(() -> notifyGranted(permission));
        }
    }

    /**
     * Maps a permission to a localized label; an unlisted one such as Manifest.permission.CAMERA
     * comes back unchanged as "android.permission.CAMERA". A null argument throws
     * NullPointerException from the string switch, and listed permissions give null after release.
     */
    public String getPermissionDescription(String permission) {
        String str = permission;
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                //定位 GPS
                str = getString(R.string.permission_location);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                //电话
                str = getString(R.string.permission_read_phone_state);
                break;
            case Manifest.permission.RECORD_AUDIO:
                //麦克风
                str = getString(R.string.permission_mic);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                //存储
                str = getString(R.string.permission_storage);
                break;
            case Manifest.permission.WRITE_SETTINGS:
                //修改系统设置
                str = getString(R.string.permission_phone_settings);
                break;
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                //联系人
                str = getString(R.string.permission_contacts);
                break;
        }
        return str;
    }
}
