/*
 * Shows the current user's share code, taken from UserManager, and copies it through
 * ClipboardHelper when its row is tapped. The code is read once when the screen is created.
 */
package com.prirara.voice.box.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.login.UserManager;

import unnamed.ClipboardHelper;
import unnamed.Logger;

public class InviteCodeShowActivity extends BaseActivity {

    private static final String TAG = InviteCodeShowActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code_show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        bindInviteCode();
    }

    @Override
    public void initViews() {
        setActionBarTitle("邀请码");
    }

    private void bindInviteCode() {
        // Declared final so the click listener below can capture it. The helper is handed this
        // view rather than the string.
        final TextView shareCodeView = (TextView) findViewById(R.id.invite_code_show);
        shareCodeView.setText(UserManager.getInstance().getUser().shareCode);
        ((LinearLayout) findViewById(R.id.invite_code_show_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "点击复制邀请码");
                // A new helper is made on each tap.
                ClipboardHelper helper = new ClipboardHelper(InviteCodeShowActivity.this, shareCodeView);
                helper.copy();
            }
        });
    }
}
