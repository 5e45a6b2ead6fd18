/*
 * Base activity for screens with a shared toolbar layout: on creation it sets a light status bar,
 * inflates the subclass layout, wires the optional toolbar, title, back and right-text views, adds
 * itself to a global activity list, and then lets the subclass build its views. Subclasses supply
 * the layout id and initViews, and setActionBarTitle can change the title later.
 */
package com.prirara.voice.box;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirara.voice.box.base.BasePermissionActivity;

import unnamed.ActivityStack;
import unnamed.Logger;
import unnamed.StatusBarUtils;

public abstract class BaseActivity extends BasePermissionActivity {
    public static final String TAG = "BaseActivity";
    public ImageButton backButton;
    public TextView rightTextView;
    public TextView titleView;
    public Toolbar toolbar;


    /**
     * On API 23 and above the status bar gets dark icons and content is laid out beneath it; below
     * API 23 the call does nothing.
     */
    public static void setLightStatusBar(AppCompatActivity activity) {
        // 判断是否为Android 6.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置浅色状态栏，布局延伸到状态栏下
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(this);

        // The layout must be set before the findViewById lookups below, which return null for
        // views the subclass layout lacks.
        setContentView( getLayoutId());

        StatusBarUtils.setStatusBarStyle(this,true, R.color.touming);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        titleView = (TextView) this.findViewById(R.id.toolbar_title);
        backButton = (ImageButton) this.findViewById(R.id.toolbar_back);
        rightTextView = (TextView) findViewById(R.id.right_txt);

        Logger.log(TAG,"111");
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        Logger.log(TAG,"222");
        if (titleView != null) {
            titleView.setText(getTitle());
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // onDestroy removes this entry, so the list holds activities between create and destroy;
        // initViews runs last, so subclasses see these fields already set.
        ActivityStack.activities.add(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.activities.remove(this);
        super.onDestroy();
    }


    /**
     * 获取资源ID
     *
     * @return 资源布局ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initViews();



    public Toolbar getToolbar() {
        if (this.findViewById(R.id.toolbar) == null) {
            return null;
        }
        return (Toolbar) this.findViewById(R.id.toolbar);
    }

    /**
     * The custom title view is used when present; without it, the title goes on the toolbar, which
     * is then set as the support action bar again.
     */
    public void setActionBarTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            if (getToolbar() != null) {
                getToolbar().setTitle(title);
                setSupportActionBar(getToolbar());
            }
        }
    }



}
