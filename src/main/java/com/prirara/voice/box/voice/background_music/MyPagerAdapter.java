/*
 * Supplies a pager's tab pages from two parallel lists, pairing the fragment and title at the same
 * index.
 */
package com.prirara.voice.box.voice.background_music;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @description the class:适配器
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private Context context;//上下文

    private List<Fragment> fragments;//tab fragment列表

    private List<String> titles;//tab 标题列表

    /**
     * The caller's lists are kept as they are, so both must stay the same length for every index
     * the pager asks for.
     */
    public MyPagerAdapter(FragmentManager supportFragmentManager, Context context, List<Fragment> fragments, List<String> titles) {
        super(supportFragmentManager);
        this.context = context;
        this.fragments=fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone, so fragments needs at least as many entries or
        // getItem throws for the extra positions.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
