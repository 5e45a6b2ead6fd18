/*
 * Bottom-anchored two-button dialog whose body is a WebView showing a privacy page bundled in the
 * app assets. Chained setters store the button labels and the single-button flag. refreshViews
 * applies them after creation and on each show(), and show() also pins the window to the bottom of
 * the screen at full width. Button clicks are delegated to per-button listener objects that
 * receive the dialog instance. Neither the back key nor an outside touch can close it.
 */
package com.prirara.voice.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.prirara.voice.box.R;

public class CommonDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    private String messageText;
    private String titleText;
    private String positiveText;
    private String negativeText;
    private View columnLine;
    private boolean singleButton = false;
    /**
     * Package-visible and assigned in initViews, so it stays null until onCreate has run.
     */
    WebView webView;

    /**
     * Holds -1 unless setRequestCode is called; the dialog only stores and returns it.
     */
    private int requestCode = -1;

    public CommonDialog setClickListener(OnClickBottomListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OnClickBottomListener clickListener;

    public interface OnClickBottomListener {

        void onPositiveClick();

        void onNegativeClick();
    }

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        positiveButton.setOnClickListener(new CommonDialogPositiveListener(this));
        negativeButton.setOnClickListener(new CommonDialogNegativeListener(this));

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        columnLine = findViewById(R.id.column_line);
        webView = findViewById(R.id.webview);
        // The page is loaded once, when the dialog is created; later show() calls do not reload
        // it.
        webView.loadUrl("file:///android_asset/www/privacy.html");

    }

    /**
     * 设置控件的属性
     */
    private void refreshViews() {

        // A null or empty label falls back to the default text below.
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


        // Single-button mode hides the negative button and its divider; turning the flag off makes
        // both visible again.
        if (singleButton) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    public CommonDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CommonDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public String getMessageText() {
        return messageText;
    }


    public boolean isSingleButton() {
        return singleButton;
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The layout must be set before initViews looks up the buttons and the WebView;
        // refreshViews and bindListeners depend on those fields.
        setContentView(R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
        refreshViews();
        bindListeners();
    }

    @Override
    public void show() {
        // On the first call this triggers onCreate, so refreshViews finds its views. Later calls
        // reapply setter changes made since the last show.
        super.show();
        refreshViews();
        // The layout params are edited after super.show(), once the window is showing. Gravity
        // BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a full-width
        // sheet at the bottom.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The padding is in pixels, not dp: 50 on the left, top and right and 200 below. The
        // content therefore sits above the screen edge, and its apparent size changes with screen
        // density.
        getWindow().getDecorView().setPadding(50, 50, 50, 200);
        // setAttributes pushes the edited params back so the window that is already showing takes
        // them on.
        getWindow().setAttributes(attributes);
    }

    public CommonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CommonDialog setNegativeText(String negativeText) {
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

    public CommonDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }


    public CommonDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

}
