/*
 * Keeps a stored privacy-consent flag and gates work on it. checkPrivacy reads the flag from
 * preferences through MyApplication.globalContext, which must be set first. If the flag is set, it
 * calls onAgree at once. Otherwise it shows a PrivacyDialog: the positive button stores the flag
 * and then calls onAgree. The negative button calls onRefuse and stores nothing, so the dialog
 * appears again on the next check.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.privacy.IPrivacyCallback;

public class PrivacyManager {
    public static final String TAG = "c10";
    public static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both fields are reassigned on each read or write rather than cached.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public IPrivacyCallback listener = null;

    public final boolean isPrivacyAgreed() {
        //获取SharedPreferences对象
        Context ctx = MyApplication.globalContext;
        preferences = ctx.getSharedPreferences("com.yangming.playinfo", Context.MODE_PRIVATE);
        // A missing key reads as false, so with nothing stored the user counts as not agreed.
        return preferences.getBoolean("agreeprivacy", false);
    }

    public void checkPrivacy(Context context, IPrivacyCallback callback) {
        boolean bl = isPrivacyAgreed();
        Logger.log(TAG, "initPrivacyDialog---bl = " + bl);
        if (bl) {
            if (callback != null) { callback.onAgree(); }
            return;
        }

        PrivacyDialog dialogTip = new PrivacyDialog(context);
        dialogTip.setDialogTitle("温馨提示").setListener(new PrivacyDialog.ActionListener() {

            @Override
            public void onPositiveClick() {
                dialogTip.dismiss();
                // Saving happens before onAgree, so the callback already sees the stored
                // agreement.
                PrivacyManager.agreePrivacy(PrivacyManager.this);
                if (callback != null) callback.onAgree();
            }

            @Override
            public void onNegativeClick() {
                dialogTip.dismiss();
                if (callback != null) callback.onRefuse();
            }
        }).show();
    }

    public final void savePrivacyAgreement() {
        Logger.log(TAG, "setAgreePrivacy");
        //获取SharedPreferences对象
        Context ctx = MyApplication.globalContext;
        preferences = ctx.getSharedPreferences("com.yangming.playinfo", Context.MODE_PRIVATE);
        //存入数据
        editor = preferences.edit();
        editor.putBoolean("agreeprivacy", true);
        //提交
        editor.commit();
    }

    public static void agreePrivacy(PrivacyManager privacyManager) {
        privacyManager.savePrivacyAgreement();
    }
}
