/*
 * Shows text samples grouped by category as swipeable pages under a tab strip. onCreateView
 * inflates the layout, looks up the views and sends a request. The response body is parsed, and on
 * code 200 the data array is split into the parallel categories and sampleLists. setupAdapter then
 * builds a pager adapter, and setupIndicator binds a tab navigator to the same ViewPager. A
 * non-200 code or a transport failure shows a toast instead. Refilling the lists and attaching
 * adapters happens only inside runnables posted to handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirara.voice.box.entity.CatogaryTextSampleData;
import com.prirara.voice.box.entity.TextSample;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TextSampleFragment extends Fragment {

    public static final String TAG = TextSampleFragment.class.getSimpleName();

    /**
     * Kept across onCreateView calls and inflated only while null, so later calls reuse the first
     * view object.
     */
    public View rootView;

    public ListView listView;

    public List<TextSample> textSamples = new ArrayList<>();

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    public Handler handler = new Handler();

    public ViewPager viewPager;

    public MagicIndicator magicIndicator;

    /**
     * Parallel to sampleLists: entry i here is the tab title for the list at sampleLists index i.
     * Both are cleared and refilled, together, on every successful response, so a repeated response
     * replaces the categories instead of adding them again.
     */
    public List<String> categories = new ArrayList<>();

    /**
     * One inner list per category, in response order; entry i supplies the page at pager position
     * i.
     */
    public List<List<TextSample>> sampleLists = new ArrayList<>();

    public List<TextSampleFragment2> fragments = new ArrayList<>();

    /**
     * 请求文本范例
     */
    public final void loadTextSamples() {

        // onResponse receives the response body and onFailure an IOException. Neither touches views directly;
        // both end in work posted to handler.
        HttpClient.post("textsample", new HashMap<>(), new HttpCallback() {

            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {

                // Reads the whole body as one string, which the next line logs in full before
                // parsing.
                String content = response.body().string();

                Logger.info(TAG, "请求文本范例返回, coinConsumeResponse = " + content);

                TextSampleFragment.this.parseResponse(content);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors take the same path as a non-200 code: a toast, no retry, and
                // the pages already shown are left unchanged.
                TextSampleFragment.this.onRequestFailed();
            }
        });
    }

    public final void setupAdapter() {
        // A new adapter is made on every call and built on the child fragment manager, so the page
        // fragments belong to this fragment.
        SamplePagerAdapter samplePagerAdapter = new SamplePagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(samplePagerAdapter);
        this.setupIndicator();
    }

    public final void setupIndicator() {

        // Without a context the navigator cannot be built, so the tabs stay unbound even though
        // the pager already has its adapter.
        if (getContext() == null) {
            return;
        }

        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.35f);

        // 设置此adapter
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Matches the pager adapter's count, so tab i and page i stay aligned.
                return TextSampleFragment.this.categories == null ? 0 : TextSampleFragment.this.categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#0091FF"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView view = new SimplePagerTitleView(context, 14);

                // position comes from the navigator and stays below getCount, so this lookup is in
                // range while categories is unchanged.
                view.setText(TextSampleFragment.this.categories.get(position));
                view.setTextSize(15);
                view.setNormalColor(Color.parseColor("#666666"));
                view.setSelectedColor(Color.parseColor("#FFFFFF"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab selects its page; the bind call below carries swipes back
                        // to the indicator.
                        TextSampleFragment.this.viewPager.setCurrentItem(position);
                    }
                });
                return view;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards page scrolls and selections from the pager to the indicator.
        ViewPagerHelper.bind(magicIndicator, this.viewPager);
    }

    public class SamplePagerAdapter extends FragmentPagerAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TextSampleFragment.this.categories != null ? TextSampleFragment.this.categories.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when no fragment for it is attached
            // yet; the new page gets the sampleLists entry at the same index.
            TextSampleFragment2 textSampleFragment2 = new TextSampleFragment2();
            textSampleFragment2.setTextSamples(TextSampleFragment.this.sampleLists.get(position));

            if (!TextSampleFragment.this.fragments.contains(textSampleFragment2)) {
                TextSampleFragment.this.fragments.add(textSampleFragment2);
            }

            Logger.info(TAG, "position = " + position);
            return textSampleFragment2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the same index as the page's samples.
            return TextSampleFragment.this.categories.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // Inflated only on the first call; a recreated view hierarchy gets the same view object
        // back.
        if (rootView == null) {

            try {
                this.rootView = inflater.inflate(R.layout.fragment_online_text_sample, container, false);
            } catch (Exception e) {
            }
        }
        // Must come after rootView is set, because every lookup goes through it.
        initView();

        // Runs on every onCreateView, so each recreation requests the categories again and
        // replaces them.
        loadTextSamples();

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

    public final void initView() {

        this.listView = rootView.findViewById(R.id.theme_music_listv);

        this.viewPager = this.rootView.findViewById(R.id.line_pager);

        this.magicIndicator = rootView.findViewById(R.id.line_indicator);

        Logger.debug(TAG, "initView");
    }

    public final void parseResponse(String content) {

        // Expects a JSON object holding an integer code and a data array of category entries.
        JSONObject responseObject = JSON.parseObject(content);

        // A missing code key fails the test before getInteger is unboxed, so only an explicit 200
        // counts as success; anything else goes to onRequestFailed.
        if (responseObject.containsKey("code") && responseObject.getInteger("code") == 200) {

            // Parsed on the calling thread before posting, so only the list refill and adapter
            // setup run on handler's thread.
            final List<CatogaryTextSampleData> parsed = JSON.parseArray(responseObject.getString("data"), CatogaryTextSampleData.class);

            // Posted so the lists are refilled and the adapter and indicator are attached on
            // handler's thread, not on the thread that delivered the response.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A screen closed before the answer has no child manager left to build pages with.
                    if (!isAdded()) {
                        return;
                    }
                    sampleLists.clear();
                    categories.clear();
                    // A data array with three entries yields three pages, titled in array order.
                    for (CatogaryTextSampleData data : parsed) {

                        sampleLists.add(data.sampleData);
                        categories.add(data.category);
                    }
                    // Runs only after both lists are full, because the adapter and navigator read
                    // their sizes when attached.
                    setupAdapter();
                }
            });

        } else {

            // Covers any response whose code is missing or not 200, with the same outcome as a
            // transport failure.
            onRequestFailed();
        }
    }

    public final void onRequestFailed() {

        Logger.info(TAG, "请求文本范例失败");

        // Posted so the toast is shown from handler's thread even when this is reached from the
        // network callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求文本范例失败");
            }
        });
    }
}
