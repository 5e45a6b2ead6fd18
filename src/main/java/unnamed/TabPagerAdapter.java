/*
 * Supplies ViewPager pages from a list of fragments and a parallel list of tab titles; each
 * position indexes both lists.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> titles; //页卡标题
    public Context context;

    public TabPagerAdapter(FragmentManager fm, Context pContext, List<Fragment> pFragments, List<String> pTitles) {
        // The lists are stored by reference, so the caller's later changes show once
        // notifyDataSetChanged is called.
        super(fm);
        this.context = pContext;
        this.fragments = pFragments;
        this.titles = pTitles;
    }

    @Override
    public int getCount() {
        // The page count follows titles, so fragments needs at least as many entries or getItem
        // throws.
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
