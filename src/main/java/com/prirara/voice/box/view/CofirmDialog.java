/*
 * Modal two-button confirmation dialog that is configured through chained setters before display.
 * The setters only store strings and flags. refreshViews copies them onto the views from
 * layout_dialog_confirm, both when onCreate builds the views and after every show(), so values set
 * after the first show take effect on the next show. Button clicks go to per-button listener
 * objects that receive the dialog itself; clickListener is public and requestCode has a getter, so
 * both stay reachable from those objects. Neither the back key nor an outside touch can dismiss
 * the dialog.
 */
package com.prirara.voice.box.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirara.voice.box.R;

public class CofirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View columnLine ;

    private String messageText ;
    private String titleText ;
    private String positiveText;
    private String negativeText;
    /**
     * When true, refreshViews hides the negative button and the divider line, leaving only the
     * positive button.
     */
    private boolean singleButton = false;



    /**
     * Stays -1 until setRequestCode is called; the dialog itself only stores and returns it.
     */
    private int requestCode = -1 ;

    /**
     * Returns this so the call chains with the other setters; the listener is only stored here,
     * never invoked.
     */
    public  CofirmDialog setOnClickBottomListener(OnClickBottomListener clickBottomListener){
        this.clickListener = clickBottomListener;
        return  this;
    }


    public OnClickBottomListener clickListener;
    public interface OnClickBottomListener{

        void onPositiveClick();

        void onNegativeClick();
    }

    public CofirmDialog(Context context){
        super(context, R.style.CustomDialog);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {

        // Runs after initViews in onCreate; before that both button fields are null.
        positiveButton.setOnClickListener(new CofirmDialogPositiveListener(this));
        negativeButton.setOnClickListener(new CofirmDialogNegativeListener(this));

    }

    /**
     * 初始化控件
     */
    private void initViews(){
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        columnLine = findViewById(R.id.column_line);
    }

    /**
     * 设置控件的属性
     */
    private void refreshViews(){

        // An empty or null title leaves the title view as the layout defined it, because this
        // branch only ever shows the view.
        if(!TextUtils.isEmpty(titleText)){
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        }

        // The message shows only when one is set.
        if(!TextUtils.isEmpty(messageText)){
            messageView.setText(messageText);
            messageView.setVisibility(View.VISIBLE);
        }

        // Null or empty labels fall back to the built-in defaults, so the buttons never show blank
        // text.
        if(!TextUtils.isEmpty(positiveText)){
            positiveButton.setText(positiveText);
        }else {
            positiveButton.setText("同意");
        }

        if(!TextUtils.isEmpty(negativeText)){
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("拒绝");
        }


        if(singleButton){
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    public String getMessageText() {
        return messageText;
    }

    public CofirmDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CofirmDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }


    public boolean isSingleButton() {
        return singleButton;
    }


    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        // setContentView must come before initViews, since findViewById finds nothing until the
        // layout is inflated. refreshViews then needs the found views, and bindListeners needs the
        // buttons.
        setContentView(R.layout.layout_dialog_confirm);
        setCanceledOnTouchOutside(false);
        // Together with the line above, only code that dismisses the dialog can close it.
        setCancelable(false);
        initViews();
        refreshViews();
        bindListeners();
    }

    @Override
    public void show(){
        // super.show() runs onCreate on the first call, so the views exist by the time
        // refreshViews runs. On the first show they are therefore refreshed twice; later shows
        // apply any setter changes made since.
        super.show();
        refreshViews();
    }

    public CofirmDialog setMessageText(String message) {
        this.messageText = message;
        return this;
    }

    public CofirmDialog setNegativeText(String negativeText) {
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

    public CofirmDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }

    public CofirmDialog setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

}
