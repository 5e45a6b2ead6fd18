/*
 * Builds the main tab screen. Four fragments and their titles go into two parallel lists in the
 * same order, and one pager adapter reads both lists. The tab bar is bound to the pager, and
 * currentPosition follows the selected page. A matching result from request 1003 switches the
 * pager to the headlines tab.
 */
package com.prirara.voice.box;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirara.voice.box.fragment.HeadlinesFragment;
import com.prirara.voice.box.taobao.TaoBaoFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioPlayManager;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.TabPagerAdapter;

/**
 * The main screen: the tabs in a ViewPager whose adapter keeps the setUserVisibleHint calls the tabs rely on.
 */
public class MainActivity extends BaseActivity {
    public int currentPosition = 0;
    public ViewPager viewPager;
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    private int newsPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tabs;
    }

    @Override
    public void initViews() {
        AudioPlayManager.getInstance().init();
        fragments.add(new HomeFragment());
        titles.add("首页");
        // The list size is read just before HeadlinesFragment is added, so newsPosition equals
        // that fragment's index (1 here) even if tabs are added or removed before it.
        newsPosition = fragments.size();
        fragments.add(new HeadlinesFragment());
        titles.add("头条");
        fragments.add(new TaoBaoFragment());
        titles.add("商城");
        fragments.add(new MeFragment());
        titles.add("我的");
        viewPager = findViewById(R.id.main_viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        // The limit equals the page count (4 here), so every tab stays alive once created.
        // Math.max keeps the limit at least 1 when the list is empty.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes and the "toViewNews" flag must match. The newsPosition check also blocks a
        // result that arrives before initViews has set newsPosition and viewPager.
        if (requestCode == 1003 && resultCode == 10030 && data != null
                && "toViewNews".equals(data.getStringExtra("flag")) && newsPosition >= 0) {
            viewPager.setCurrentItem(newsPosition);
        }
    }
}
