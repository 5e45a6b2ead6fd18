/*
 * Shows text samples grouped by category as pages of a ViewPager, with a MagicIndicator tab strip
 * linked to it. onCreateView starts a textsample request, and handleSampleResponse parses the data
 * array into CatogaryTextSampleData items. A posted runnable then refills categoryTitles and
 * sampleLists in the same order and rebuilds the pager adapter and the indicator. Each page is an
 * OnlineTextSampleItemFragment given the sample list at its position. Either callback failure or a
 * code other than 200 ends in a toast.
 */
package com.prirara.voice.box.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.CatogaryTextSampleData;
import com.prirara.voice.box.entity.TextSample;
import com.prirara.voice.box.ToastUtil;
import com.prirara.voice.box.http.ApiClient;
import com.prirara.voice.box.log.LogUtil;

import d.c0;
import d.g0.i.o;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.f;

/**
 * 页面：在线文本范例Fragment
 */
public class OnlineTextSampleFragment extends Fragment {
    private static final String TAG = OnlineTextSampleFragment.class.getSimpleName();
    private View rootView;
    private Handler handler = new Handler();
    private List<String> mDataList = new ArrayList<>();
    private ListView listView;
    private ViewPager viewPager;
    /**
     * categoryTitles and sampleLists are parallel: index i of both belongs to the same category.
     * The pager and the indicator both take categoryTitles.size() as their count. Each response
     * replaces the contents of these lists.
     */
    private List<String> categoryTitles = new ArrayList<>();
    private List<List<TextSample>> sampleLists = new ArrayList<>();
    /**
     * getItem adds each page fragment it creates to this list.
     */
    private List<OnlineTextSampleItemFragment> itemFragments = new ArrayList<>();

    private MagicIndicator magicIndicator;

    /**
     * A new adapter is built on every response. Its count comes from categoryTitles at that
     * moment, and the indicator is rebuilt so its tabs match the pages.
     */
    private void setupViewPager() {
        SamplePagerAdapter adapter = new SamplePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        setupIndicator();
    }

    private void setupIndicator() {
        // With no context the indicator is left untouched, even though the pager has already
        // received its new adapter.
        if (getContext() == null) {
            return;
        }
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);
        // The count and the titles read categoryTitles each time they are asked for, so the tabs
        // follow whatever the list holds when the navigator builds them.
        a_2 a = new a_2() {
            @Override
            public int a() {
                return categoryTitles == null ? 0 : categoryTitles.size();
            }

            @Override
            public c_2 a(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#0091FF"));
                return indicator;
            }

            @Override
            public d_2 a(Context context, final int position) {
                // Each title view stores its position, and a click moves the pager to that page.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context, 14);
                simplePagerTitleView.setText(categoryTitles.get(position));
                simplePagerTitleView.setTextSize(15.0f);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        commonNavigator.setAdapter(a);
        magicIndicator.setNavigator(commonNavigator);
        f.a(magicIndicator, viewPager);
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.theme_music_listv);
        viewPager = rootView.findViewById(R.id.line_pager);
        magicIndicator = rootView.findViewById(R.id.line_indicator);
        LogUtil.info(TAG, "initView");
    }

    private void onSampleRequestFailed() {
        LogUtil.debug(TAG, "请求文本范例失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求文本范例失败");
            }
        });
    }

    /**
     * Only a "code" of 200 goes on. The data array is parsed here, but both lists are changed only
     * inside the posted runnable.
     */
    private void handleSampleResponse(String loginResponse) {
        JSONObject samples = JSON.parseObject(loginResponse);
        if (!samples.containsKey("code") || samples.getInteger("code").intValue() != 200) {
            onSampleRequestFailed();
            return;
        }
        final List<CatogaryTextSampleData> catalogyaData = JSON.parseArray(samples.getString("data"), CatogaryTextSampleData.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A screen closed before the answer has no child manager left to build pages with.
                if (!isAdded()) {
                    return;
                }
                // Both lists are cleared and then filled in one loop, so they always have the same
                // length and order. A response with 3 categories gives 3 titles, 3 sample lists
                // and a pager count of 3.
                sampleLists.clear();
                categoryTitles.clear();
                for (CatogaryTextSampleData data : catalogyaData) {
                    sampleLists.add(data.sampleData);
                    categoryTitles.add(data.category);
                }
                setupViewPager();
            }
        });
    }

    private void requestSamples() {
        // The request is sent with an empty parameter map. The overload that receives a c0 passes
        // the String from response.a().y() to handleSampleResponse, and the IOException overload
        // shows the failure toast.
        ApiClient.request("textsample", new HashMap<>(), new d.f() {
            @Override
            public void a(d.e_2 call, c0 response) throws o, EOFException, InterruptedIOException, ProtocolException {
                String coinConsumeResponse = response.a().y();
                LogUtil.debug(TAG, "请求文本范例返回, coinConsumeResponse = " + coinConsumeResponse);
                handleSampleResponse(coinConsumeResponse);
            }

            @Override
            public void a(d.e_2 call, IOException e) {
                onSampleRequestFailed();
            }
        });
    }

    class SamplePagerAdapter extends FragmentPagerAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categoryTitles != null ? categoryTitles.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh page and gives it the sample list for its position before
            // it is attached, so the page's initViews finds the list already set.
            OnlineTextSampleItemFragment f = new OnlineTextSampleItemFragment();
            f.setSamples(sampleLists.get(position));
            if (!itemFragments.contains(f)) {
                itemFragments.add(f);
            }
            LogUtil.debug(TAG, "position = " + position);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This returns the same title that the indicator shows for the position.
            return categoryTitles.get(position);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info(TAG, "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_text_sample, container, false);
        }
        initViews();
        // The request runs on every view creation, so each new view refetches the samples and
        // rebuilds the pager.
        requestSamples();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
