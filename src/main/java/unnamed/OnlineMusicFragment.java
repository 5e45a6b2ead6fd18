/*
 * Shows background music grouped by category. loadBgMusic posts a "bgmusic" request, and
 * parseBgMusicResponse turns a code-200 JSON answer into parallel lists of category titles and
 * per-category music. setupViewPager then builds one ThemeMusicFragment page per category, with a
 * MagicIndicator tab strip bound to the pager. While resumed, the fragment is a download listener
 * of PlayerManager: progress updates the button mapped to the download URL, and completion or
 * failure refreshes every page. List and view work from callbacks is posted through handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.CatogaryMusicData;
import com.prirara.voice.box.entity.MusicData;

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

/**
 * 从服务器请求背景音乐分类列表，按分类左右滑动ViewPager
 */
public class OnlineMusicFragment extends Fragment implements DownloadListener {

    public static final String TAG = OnlineMusicFragment.class.getSimpleName();

    public ListView themeListView;
    public List<MusicData> musicList = new ArrayList<>();
    public List<String> categoryTitles = new ArrayList<>();
    /**
     * Index-aligned with categoryTitles: page i shows entry i under title i, so the two lists are
     * cleared and refilled together.
     */
    public List<List<MusicData>> musicListsByCategory = new ArrayList<>();
    public View rootView;
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;
    /**
     * Created with the fragment, so it posts to the thread that constructed it; the pager, the
     * lists and the buttons are changed from runnables posted here.
     */
    public Handler handler = new Handler();
    /**
     * Holds each page the adapter creates, so refreshPages can reach all of them.
     */
    public List<ThemeMusicFragment> pageFragment = new ArrayList<>();
    /**
     * Maps a download URL to the button that shows its progress; onDownloadProgress looks buttons
     * up here.
     */
    public Map<String, Button> tagButtons = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView");
        // The inflated view is kept and reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_online_music_main, container, false);
        }
        // Views are looked up and the music requested again on every view creation, even when
        // rootView is reused.
        initView();
        loadBgMusic();
        return rootView;
    }

    /**
     * Listening for downloads starts here and ends in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PlayerManager.getInstance().removeListener(this);
    }

    public final void initView() {
        themeListView = (ListView) rootView.findViewById(R.id.theme_music_listv);
        viewPager = (ViewPager) rootView.findViewById(R.id.line_pager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.line_indicator);
        Logger.i(TAG, "initView");
    }

    /**
     * Completion and failure both refresh every page instead of updating a single button.
     */
    @Override
    public void onDownloadComplete(File file, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshPages();
            }
        });
    }

    @Override
    public void onDownloadProgress(final int progress, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "onDownloading---------");
                // A URL with no mapped button is ignored.
                if (tagButtons.containsKey(url)) {
                    Button button = tagButtons.get(url);
                    String tagurl = (String) button.getTag();
                    Logger.d(TAG, "onDownloading---------button = " + button + ", tagurl = " + tagurl);
                    // 只更新仍绑定该下载地址的按钮
                    if (url.equals(tagurl)) {
                        int percent = (int) progress;
                        button.setText(percent + "%");
                        // Setting the text color needs a context, so it is skipped once the
                        // fragment is detached; the percentage and background are still set.
                        if (getContext() != null) {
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
    public void onDownloadFailed(final Exception e, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshPages();
            }
        });
    }

    /**
     * 请求背景音乐
     */
    public final void loadBgMusic() {
        // The request carries an empty parameter map. The callbacks can run off handler's thread,
        // so parsing posts its UI work.
        Map<String, String> param = new HashMap<>();
        HttpClient.post("bgmusic", param, new HttpCallback() {
            @Override
            public void onResponse(Call call, final HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                // The body is read as a string and passed to parseBgMusicResponse; a failed call
                // shows the same failure toast as a non-200 code.
                String coinConsumeResponse = response.body().string();
                Logger.d(TAG, "请求背景音乐返回, coinConsumeResponse = " + coinConsumeResponse);
                parseBgMusicResponse(coinConsumeResponse);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onBgMusicFailed();
            }
        });
    }

    /**
     * A new adapter is installed on each successful load, replacing the earlier one.
     */
    public final void setupViewPager() {
        // 创建 ViewPager 的适配器
        MusicPagerAdapter adapter = new MusicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        initMagicIndicator();
    }

    public final void initMagicIndicator() {
        Logger.d(TAG, "initMagicIndicator8 start---context = " + getContext());
        // Without a context, as after detaching, the pager keeps its pages but gets no tab strip.
        if (getContext() == null) return;
        magicIndicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        // 设置适配器和导航功能
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryTitles == null ? 0 : categoryTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator wrapPagerIndicator = new WrapPagerIndicator(context);
                wrapPagerIndicator.setFillColor(Color.parseColor("#0091FF"));
                return wrapPagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context, 14);
                pagerTitleView.setText(categoryTitles.get(index));
                pagerTitleView.setTextSize(15);
                pagerTitleView.setNormalColor(Color.parseColor("#666666"));
                pagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                // Tapping a tab moves the pager to that tab's page; ViewPagerHelper.bind below
                // carries swipes back to the tabs.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });

        // 设置 MagicIndicator 和 ViewPager 的联动
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public final void parseBgMusicResponse(String coinConsumeResponse) {
        JSONObject jsonObject = JSON.parseObject(coinConsumeResponse);
        //判断是否成功
        if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
            String data = jsonObject.getString("data");
            // Parsing runs on the calling thread; only the list updates and the pager build are
            // posted.
            final List<CatogaryMusicData> catogaryMusicDataList = JSON.parseArray(data, CatogaryMusicData.class);
            // Posted so both lists are filled and the pager is built on handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A screen closed before the answer has no child manager left to build pages with.
                    if (!isAdded()) {
                        return;
                    }
                    // Clearing first keeps both lists the same length, so a second load does not
                    // append after the old categories.
                    musicListsByCategory.clear();
                    categoryTitles.clear();
                    for (CatogaryMusicData catogaryMusicData : catogaryMusicDataList) {
                        musicListsByCategory.add(catogaryMusicData.musicData);
                        categoryTitles.add(catogaryMusicData.category);
                    }
                    setupViewPager();
                }
            });
        } else {
            onBgMusicFailed();
        }
    }

    /**
     * The toast is posted so a failure reported from a network thread still shows on handler's
     * thread.
     */
    public final void onBgMusicFailed() {
        Logger.d(TAG, "请求背景音乐失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求背景音乐失败");
            }
        });
    }

    // 刷新各分类页面的列表
    public void refreshPages() {
        // Reaches only the pages the adapter has already created.
        if (pageFragment != null && pageFragment.size() > 0) {
            for (ThemeMusicFragment fragment : pageFragment) {
                fragment.refreshList();
            }
        }
    }

    // ViewPager 的适配器
    public class MusicPagerAdapter extends FragmentPagerAdapter {
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page count follows categoryTitles, which matches musicListsByCategory in length.
         */
        @Override
        public int getCount() {
            return categoryTitles != null ? categoryTitles.size() : 0;
        }

        /**
         * FragmentPagerAdapter calls this for a position that has no fragment yet. Each new page
         * gets its category's list and is recorded in pageFragment.
         */
        @Override
        public Fragment getItem(int position) {
            ThemeMusicFragment fragment = new ThemeMusicFragment();
            fragment.setMusicList(musicListsByCategory.get(position));
            if (!pageFragment.contains(fragment)) {
                pageFragment.add(fragment);
            }
            Logger.d(TAG, "position = " + position);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categoryTitles.get(position);
        }
    }

}
