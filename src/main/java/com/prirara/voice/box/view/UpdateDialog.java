/*
 * Version-update prompt with an image, a title, a message and two buttons. It is prefilled with a
 * default title, message and drawable, so it can be shown without any setter calls. Chained
 * setters replace those values, and refreshViews writes them to the views after onCreate and after
 * each show(), so changes made after the first show apply on the next one. Button clicks are
 * handed to separate positive and negative listener objects that receive the dialog. Outside
 * touches do not close it, but the back key can, since setCancelable is left at its default.
 */
package com.prirara.voice.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.voice.box.R;

public class UpdateDialog extends Dialog {

    private Button negativeButton;
    private Button positiveButton;
    /**
     * These defaults stay unless a setter overrides them. A null or empty title hides the title
     * view, while a null or empty message leaves whatever text the view already shows.
     */
    private String messageText = "配音盒子最新版来啦，马上更新尝鲜吧！";
    private String titleText = "版本更新";
    private String positiveText;
    private String negativeText;
    private View columnLine;

    private boolean singleButton = false;
    private TextView titleView;
    private TextView messageView;
    /**
     * -1 means no image: refreshViews then hides the image view instead of loading a resource.
     */
    private int imageRes = R.drawable.login_center_icon;
    private ImageView imageView;

    public UpdateDialog setClickListener(OnClickBottomListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public OnClickBottomListener clickListener;

    public interface OnClickBottomListener {

        void onPositiveClick();

        void onNegativeClick();
    }

    public UpdateDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        positiveButton.setOnClickListener(new UpdateDialogPositiveListener(this));
        negativeButton.setOnClickListener(new UpdateDialogNegativeListener(this));

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        imageView = findViewById(R.id.image);
        columnLine = findViewById(R.id.column_line);
    }

    /**
     * 设置控件的属性
     */
    private void refreshViews() {

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            // Null or empty labels fall back to these update-specific defaults.
            positiveButton.setText("立即更新");
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("稍后再说");
        }

        // Any value other than -1 goes to setImageResource, so it must be a valid drawable id;
        // setImageRes(-1) hides the image.
        if (imageRes != -1) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Single-button mode hides the negative button and its divider, leaving only the update
        // action.
        if (singleButton) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    public String getMessageText() {
        return messageText;
    }

    public UpdateDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public UpdateDialog setTitleText(String titleText) {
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
        // The layout must be set before initViews looks up the buttons, image and text views that
        // refreshViews and bindListeners use.
        setContentView(R.layout.update_dialog_layout);
        setCanceledOnTouchOutside(false);
        initViews();
        refreshViews();
        bindListeners();
    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, so the views exist; refreshViews then
        // applies any setter changes made since the last show.
        super.show();
        refreshViews();
    }

    public UpdateDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public UpdateDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public UpdateDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }


    /**
     * Returns this for chaining; the new image appears only when refreshViews next runs, at
     * creation or on show().
     */
    public UpdateDialog setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

}
