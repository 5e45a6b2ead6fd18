/*
 * Fetches background-music categories from the server and shows each category as a page of a
 * ViewPager with a MagicIndicator tab strip. loadBackgroundMusic sends the bgmusic request; on a
 * 200 code the reply's data array is split into two parallel lists, titles and music lists, which
 * the pager adapter and the tab adapter both read by position. Between onResume and onStop the
 * fragment is registered with BackgroundMusicManager as a DownloadListener; its callbacks hop to
 * handler, where progress updates the button mapped to that url and a finished or failed download
 * refreshes every item fragment.
 */
package com.prirara.voice.box.voice.background_music;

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
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.R;
import com.prirara.voice.box.ToastUtil;
import com.prirara.voice.box.entity.CatogaryMusicData;
import com.prirara.voice.box.entity.MusicData;
import com.prirara.voice.box.network.ApiClient;
import com.prirara.voice.box.util.LogUtil;

import d.c0;
import d.e_2;
import d.f;
import d.g0.i.o;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OnlineMusicFragment extends Fragment implements DownloadListener {

    private static final String TAG = OnlineMusicFragment.class.getSimpleName();

    /**
     * Bound to the looper of the thread that built the fragment; every UI change from network and
     * download callbacks is posted here.
     */
    private Handler handler = new Handler();
    private ListView themeListView;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Filled in step with categoryMusics, so index i holds the title for the music list at index
     * i.
     */
    private List<String> categoryTitles = new ArrayList<>();
    private List<List<MusicData>> categoryMusics = new ArrayList<>();

    /**
     * Every page fragment the pager adapter has made, kept so download results can reach them all.
     */
    private List<OnlineMusicItemFragment> itemFragments = new ArrayList<>();

    // 保存正在下载(或等待下载)的按钮， key为音乐地址，值为按钮对象
    Map<String, Button> downloadButtons = new HashMap<>();

    public OnlineMusicFragment() {
        // Required empty public constructor
    }


    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug(TAG,"onCreateView");
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_online_music_main, container, false);
        }

        initViews();
        // Runs on each view creation, even when rootView is reused; parseCategories clears both
        // lists before refilling, so a repeated load does not double the tabs.
        loadBackgroundMusic();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on stop, so download events are received only
        // between those two calls.
        BackgroundMusicManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BackgroundMusicManager.getInstance().removeListener(this);
    }


    /**
     * 请求背景音乐
     */
    private void loadBackgroundMusic() {
        // The request carries no parameters. The first a override gets the reply, whose text from
        // response.a().y() goes to parseCategories; the second, given an IOException, reports
        // failure. Both paths post their view work to handler rather than touching views here.
        ApiClient.request("bgmusic", new HashMap<>(), new f() {

            @Override
            public void a(e_2 call, c0 response) throws o, EOFException, InterruptedIOException, ProtocolException {
                String coinConsumeResponse = response.a().y();
                LogUtil.info(TAG, "请求背景音乐返回, coinConsumeResponse = " + coinConsumeResponse);
                parseCategories(coinConsumeResponse);
            }

            @Override
            public void a(e_2 call, IOException e) {
                showLoadError();
            }
        });
    }

    private void initPager() {
        OnlineMusicPagerAdapter adapter = new OnlineMusicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Called only once both lists are filled, so the tab count read by the navigator equals
        // the page count.
        initIndicator();
    }

    private void initIndicator() {
        LogUtil.info(TAG, "initMagicIndicator8 start---context = " + getContext());
        // With no context the pager still has its pages, but no tab strip is built.
        if (getContext() != null) {
            indicator.setBackgroundColor(Color.WHITE);
            CommonNavigator navigator = new CommonNavigator(getContext());
            navigator.setScrollPivotX(0.35f);
            navigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    // Reads the shared title list at the time the navigator asks, giving one tab
                    // per category.
                    return categoryTitles == null ? 0 : categoryTitles.size();
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                    indicator.setFillColor(Color.parseColor("#0091FF"));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {

                    SimplePagerTitleView titleView = new SimplePagerTitleView(context, 14);
                    titleView.setText(categoryTitles.get(i));
                    titleView.setTextSize(15);
                    titleView.setNormalColor(Color.parseColor("#666666"));
                    titleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a tab moves the pager; ViewPagerHelper.bind below carries
                            // pager scrolling back into the strip so both stay on the same index.
                            viewPager.setCurrentItem(i);
                        }
                    });

                    return titleView;
                }
            });
            indicator.setNavigator(navigator);

            ViewPagerHelper.bind(indicator, viewPager);
        }
    }

    private void initViews() {
        themeListView = rootView.findViewById(R.id.theme_music_listv);
        viewPager = rootView.findViewById(R.id.line_pager);
        indicator = rootView.findViewById(R.id.line_indicator);
        LogUtil.debug(TAG,"initView");
    }

    private void showLoadError() {
        LogUtil.info(TAG, "请求背景音乐失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求背景音乐失败");
            }
        });
    }

    private void parseCategories(String coinConsumeResponse) {
        JSONObject object = JSON.parseObject(coinConsumeResponse);
        // Any other or missing code counts as a failure and takes the same toast path as a network
        // error.
        if (object.containsKey("code") && object.getInteger("code") == 200) {
            final List<CatogaryMusicData> datas = JSON.parseArray(object.getString("data"), CatogaryMusicData.class);
            // The lists are refilled and the pager built on handler's thread, so its page count
            // matches the titles.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A screen closed before the answer has no child manager left to build pages with.
                    if (!isAdded()) {
                        return;
                    }
                    categoryMusics.clear();
                    categoryTitles.clear();
                    for (CatogaryMusicData data : datas) {
                        categoryMusics.add(data.musicData);
                        categoryTitles.add(data.category);
                    }
                    initPager();
                }
            });
        } else {
            showLoadError();
        }
    }

    @Override
    public void onDownloadProgress(final int progress, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.info(TAG, "onDownloading---------");
                // Only urls with a stored button are shown. The button is changed only while its
                // tag still equals this url, so a button now tagged with another address keeps its
                // own text; e.g. progress 42 sets the text 42%.
                if (downloadButtons.containsKey(url)) {
                    Button button = downloadButtons.get(url);
                    String tagurl = (String) button.getTag();
                    LogUtil.info(TAG, "onDownloading---------button = " + button + ", tagurl = " + tagurl);
                    if (url.equals(tagurl)) {
                        button.setText(progress + "%");
                        if (getContext() != null) {
                            // A failure to read the colour is printed and ignored, so the
                            // percentage and background are still applied.
                            try {
                                button.setTextColor(getContext().getResources().getColor(R.color.text_black));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        button.setBackgroundResource(R.drawable.download_circle);
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadFinished(File file, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshItemFragments();
            }
        });
    }

    @Override
    public void onDownloadError(Exception e, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshItemFragments();
            }
        });
    }

    public void refreshItemFragments() {
        // Does nothing before any page fragment exists; otherwise every recorded fragment is told
        // to update.
        if (itemFragments != null && itemFragments.size() > 0) {
            for (OnlineMusicItemFragment fragment : itemFragments) {
                fragment.notifyDataChanged();
            }
        }
    }

    class OnlineMusicPagerAdapter extends FragmentPagerAdapter {

        public OnlineMusicPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Page count follows categoryTitles, and getItem indexes categoryMusics with the same
         * position, so both lists must keep equal length.
         */
        @Override
        public int getCount() {
            return categoryTitles != null ? categoryTitles.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when it holds no fragment for it, and
            // each such call builds a new fragment fed the list for that category.
            OnlineMusicItemFragment fragment = new OnlineMusicItemFragment();
            fragment.setMusicList(categoryMusics.get(position));
            if (!itemFragments.contains(fragment)) {
                itemFragments.add(fragment);
            }
            LogUtil.info(TAG, "position = " + position);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryTitles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

}
