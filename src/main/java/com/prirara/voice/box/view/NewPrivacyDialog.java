/*
 * Privacy consent dialog whose message is a spannable string with two tappable phrases, the user
 * agreement and the privacy policy, each bound to its own span object that receives the dialog.
 * initViews finds the views and builds that linked text once. refreshViews then applies the title,
 * button labels and single-button mode on creation and after each show(). Button clicks go to
 * separate positive and negative listener objects. Outside touches cannot close it, but the back
 * key still can, because setCancelable is never called.
 */
package com.prirara.voice.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.voice.box.R;

public class NewPrivacyDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    /**
     * If set to non-empty text, refreshViews replaces the linked privacy text in the message view
     * with this plain string and its spans are lost.
     */
    private String messageText;
    private String titleText;
    private String positiveText;
    private String negativeText;
    private View columnLine;
    private boolean singleButton = false;
    private TextView titleView;
    private TextView messageView;

    /**
     * Holds -1 unless setRequestCode is called; the dialog only stores and returns it.
     */
    private int requestCode = -1;

    public NewPrivacyDialog setClickListener(OnClickBottomListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OnClickBottomListener clickListener;

    public interface OnClickBottomListener {

        void onPositiveClick();

        void onNegativeClick();
    }

    public NewPrivacyDialog(Context context) {
        // Uses the PrivacyDialogTitle style rather than CustomDialog, so window styling comes from
        // that theme.
        super(context, R.style.PrivacyDialogTitle);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        positiveButton.setOnClickListener(new NewPrivacyDialogPositiveListener(this));
        negativeButton.setOnClickListener(new NewPrivacyDialogNegativeListener(this));

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        columnLine = findViewById(R.id.column_line);

        // Builds the spanned text inside initViews so it is in place before refreshViews first
        // runs.
        initPrivacyText();
    }

    /**
     * 设置控件的属性
     */
    private void refreshViews() {

        // An empty or null title sets the title view to GONE so it takes no space.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Only a non-empty messageText replaces the message; otherwise the spanned privacy text
        // from initPrivacyText stays.
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("同意");
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("拒绝");
        }


        if (singleButton) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化隐私政策文本
     */
    private void initPrivacyText() {
        TextView footerView = (TextView) findViewById(R.id.message);
        // The string resource must contain both bracketed phrases. For a missing phrase indexOf
        // returns -1, and setSpan rejects a negative start.
        String privacyDesc = getContext().getResources().getString(R.string.privacy_desc);
        SpannableString privacyStr = new SpannableString(privacyDesc);
        NewPrivacyDialogUserAgreementSpan userAgreementSpan = new NewPrivacyDialogUserAgreementSpan(this);
        NewPrivacyDialogPrivacyPolicySpan privacyPolicySpan = new NewPrivacyDialogPrivacyPolicySpan(this);
        // Each phrase, brackets included, is 6 chars long, hence +6 for the exclusive end. For a
        // text such as 请阅读《用户协议》和《隐私政策》, the first span covers 3 to 9 and the second covers 10 to
        // 16.
        privacyStr.setSpan(userAgreementSpan, privacyDesc.indexOf("《用户协议》"), privacyDesc.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyStr.setSpan(privacyPolicySpan, privacyDesc.indexOf("《隐私政策》"), privacyDesc.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        footerView.setText(privacyStr);
        // LinkMovementMethod makes the TextView deliver taps to clickable spans in its text;
        // without it the phrases would not respond.
        footerView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getMessageText() {
        return messageText;
    }

    public NewPrivacyDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public NewPrivacyDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isSingleButton() {
        return singleButton;
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The layout must be inflated before initViews looks up views and builds the spanned text.
        setContentView(R.layout.new_privacy_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
        refreshViews();
        bindListeners();
    }

    @Override
    public void show() {
        // The first call runs onCreate through super.show(); every call then reapplies setter
        // values to the views.
        super.show();
        refreshViews();
    }

    public NewPrivacyDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public NewPrivacyDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public NewPrivacyDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }


    public NewPrivacyDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

}
