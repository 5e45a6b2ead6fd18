/*
 * A LinearLayout base that can clear its child views, pass an exit event to a registered callback,
 * and open the system settings screen. The exit callback is set through setExitCallBack or the
 * public field, and notifyExit fires it.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.cloud.msc.util.log.DebugLog;

import unnamed.Callbacks;

public class SettingsPromptView extends LinearLayout {

    public Callbacks.ExitCallback exitCallback = null;

    public boolean enabled = true;
    public boolean active = true;

    /**
     * Empty hooks that subclasses can override.
     */
    public void onHide(){};

    public void onExit(){}

    public SettingsPromptView(Context context) {
        super(context);
    }

    /**
     * Only direct children are cleared, not deeper descendants. On any exception it logs the error
     * and returns false.
     */
    public static boolean clearViews(ViewGroup viewGroup) {

        try {

            int count = viewGroup.getChildCount();

            // Listeners and backgrounds are cleared while the children are still attached, before
            // removeAllViews detaches them.
            for (int i = 0; i < count; ++i) {
                View v = viewGroup.getChildAt(i);
                v.setOnClickListener(null);
                v.setBackgroundDrawable(null);
            }

            viewGroup.removeAllViews();
            viewGroup.setOnClickListener(null);
            viewGroup.setBackgroundDrawable(null);

            return true;
        }catch (Exception e) {
            DebugLog.LogE(e);
        }

        return false;
    }

    /**
     * 清理自身所有的View资源。
    */
    public boolean clearSelf() {
        try {

            clearViews(this);
            return true;

        }catch (Exception e) {
            DebugLog.LogE(e);
        }

        return false;
    }

    public void notifyExit() {
        // Reading the field into a local once means it cannot become null between the check and
        // the call.
        Callbacks.ExitCallback callback = exitCallback;
        if(callback != null) {
            callback.onExit();
        }
    }

    public void openNetworkSettings() {

        Intent intent = new Intent();

        // Above SDK 10 this opens the main settings screen; at 10 or below it opens wireless
        // settings.
        if(Build.VERSION.SDK_INT > 10) {
            intent.setAction(Settings.ACTION_SETTINGS);
        }else {
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        }

        // Needed so startActivity works when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public void setExitCallBack(Callbacks.ExitCallback callback) {
        this.exitCallback = callback;
    }
}
