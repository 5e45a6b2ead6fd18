/*
 * Builds a permission-request explanation from string resources: a common lead sentence, then the
 * storage text for each storage permission in the list.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;

import java.util.List;

/**
 * 权限申请理由
 *
 */
public class PermissionRationale {

    public static String buildRationaleMessage(List<String> permissions) {
        // The application's global context must already be set before this is called.
        Context TOP_APP_CONTEXT = MyApplication.globalContext;

        StringBuilder message = new StringBuilder(
                TOP_APP_CONTEXT.getString(R.string.common_permission_rationale));
        message.append(" ");
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                message.append(TOP_APP_CONTEXT.getString(
                        R.string.common_permission_storage));
            }
            // A space follows every permission, so other permissions add only a space, and two
            // storage entries repeat the storage text.
            message.append(" ");
        }
        return message.toString();
    }

}
