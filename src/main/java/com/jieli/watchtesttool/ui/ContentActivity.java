/*
 * Hosts one fragment chosen at launch time. Callers pass the fragment's class name as a string
 * extra, and onCreate hands that name to BaseActivity.showFragment for the content container.
 */
package com.jieli.watchtesttool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jieli.watchtesttool.ui.base.BaseActivity;
import com.prirara.voice.box.R;

/**
 * Shows one fragment, named by its class in the intent.
 */
public class ContentActivity extends BaseActivity {
    private static final String KEY_FRAGMENT = "fragment_class";

    /**
     * Sends only the class name as a string, so any fragment can be requested without
     * ContentActivity knowing its type.
     */
    public static void startContentActivity(Context context, String fragmentClass) {
        context.startActivity(new Intent(context, ContentActivity.class).putExtra(KEY_FRAGMENT, fragmentClass));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // The extra is passed on as sent, so a launch without it hands null to showFragment.
        showFragment(R.id.content_container, getIntent().getStringExtra(KEY_FRAGMENT), null);
    }
}
