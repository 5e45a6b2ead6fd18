/*
 * Shows a single-tab pager with the text sample list under the title 文本范例. The public mediaPlayer
 * is stopped on back if it is playing and released on destroy if set.
 */
package com.prirara.voice.box.activity;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.TabPagerAdapter;
import unnamed.TextSampleFragment;

/**
 * 选择文本范例界面
 */
public class SelectTextSampleActivity extends BaseActivity {

    private static final String TAG = SelectTextSampleActivity.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments = null;
    private ArrayList<String> titles = null;
    private TextSampleFragment sampleFragment = new TextSampleFragment();
    /**
     * Public, and not assigned anywhere in this class; the null checks below skip it until
     * something else sets it.
     */
    public MediaPlayer mediaPlayer = null;
    private boolean paused = false;
    private String currentPath = null;
    private boolean autoPlay = true;
    private String currentText = null;
    private boolean loading = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_text_sample;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        initViewPager();
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Checks isPlaying so that stop is only called on a player that is actually playing.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mediaPlayer != null) {
            mediaPlayer.release();
        }

    }

    @Override
    public void initViews() {
        setActionBarTitle("文本范例");
    }


    /**
     * Uses the same TabPagerAdapter as the other pickers, with one-element fragment and title
     * lists.
     */
    private void initViewPager(){
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        fragments.add(sampleFragment);
        titles.add("文本范例");
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this,fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


}
