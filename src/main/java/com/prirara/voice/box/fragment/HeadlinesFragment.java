/*
 * Hosts a ViewPager of ItemFragment pages, one page for each entry in typeIds. Above the pager
 * sits a MagicIndicator tab strip that shows the titles array. onCreateView inflates the layout
 * and caches the activity, then runs initViewPager. initViewPager attaches the adapter and then
 * builds the indicator, which must bind to an already assigned viewPager. A connectivity receiver
 * logs the Wi-Fi name when a connection comes up and shows a toast when it drops.
 */
package com.prirara.voice.box.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.voice.box.R;
import com.prirara.voice.box.view.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.Logger;
import unnamed.ToastUtil;

public class HeadlinesFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private ViewPager viewPager;

    /**
     * typeIds and titles are parallel: index i of each describes the same page. The pager's count
     * comes from typeIds and the tab strip's count from titles, so the two arrays must stay the
     * same length.
     */
    private String[] typeIds = {"generalnews"};
    private String[] titles = {"综合新闻"};

    private MagicIndicator magicIndicator;
    /**
     * Set by the adapter's setPrimaryItem to whichever page the pager currently treats as primary.
     */
    private ItemFragment currentFragment;


    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 如果相等的话就说明网络状态发生了变化
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = info.getState();
                // Intermediate states such as CONNECTING fall through both branches and do
                // nothing.
                if (state.equals(NetworkInfo.State.CONNECTED)) {
                    // 获取当前以连接wifi 名字
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // Read from WifiManager whatever the connected network type is; the name is
                    // only logged, not kept.
                    String wifiName = wifiInfo.getSSID();
                    Logger.w("HeadlinesFragment", "------------ 获取当前wifi名称------------" + wifiName);
                } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    Logger.w("HeadlinesFragment", "------------ wifi网络连接断开------------");
                    // Relies on the activity field that onCreateView assigns.
                    ToastUtil.show(activity.getString(R.string.isnetwork));
                }
            }
        }
    };

    private void initMagicIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count is taken from titles, while page count is taken from typeIds.
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable is supplied, so the selected tab is marked only by its
                // title view.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(23);
                titleView.setNormalColor(Color.parseColor("#000000"));
                // Normal and selected colours are the same, so colour alone does not mark the
                // selected tab.
                titleView.setSelectedColor(Color.parseColor("#000000"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so tapping a tab jumps the pager
                        // straight to that page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the tabs
        // follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        viewPager = (ViewPager) rootView.findViewById(R.id.line_pager);
        // Pages are added through this fragment's child fragment manager. viewPager must be
        // assigned before initMagicIndicator, which binds to it.
        HeadlinesPagerAdapter viewPagerAdapter = new HeadlinesPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Looked up only after the adapter is set, because initMagicIndicator binds it to the
        // configured pager.
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.line_indicator);
        initMagicIndicator();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_headlines, container, false);
        // Cached here for the network receiver, which needs a context for its toast string.
        activity = getActivity();
        initViewPager();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds pages through the child fragment manager, so the pages belong to this fragment's
     * lifecycle.
     */
    class HeadlinesPagerAdapter extends FragmentPagerAdapter {

        public HeadlinesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page is not already held by the manager,
            // so each position gets a fresh ItemFragment once.
            ItemFragment fragment = new ItemFragment();
            fragment.setTypeId(typeIds[position]);
            Logger.d("HeadlinesFragment", "typeid = " + typeIds[position]);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null typeIds yields an empty pager instead of an exception.
            return typeIds != null ? typeIds.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles; with the single title, position 0 maps to
            // 0.
            return titles[position % titles.length];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast holds because getItem only ever creates ItemFragment instances.
            currentFragment = (ItemFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }


}
