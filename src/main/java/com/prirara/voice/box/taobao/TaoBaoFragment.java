/*
 * Shows a tabbed pager of goods groups, where each group becomes one child list page. The group
 * list comes first from a cached response and then from a network request. parseFavorites turns a
 * response into parallel id and title arrays and caches the response. It then posts the array swap
 * and the pager and indicator rebuild to the handler, so the arrays are only replaced on the
 * handler's thread. The loading, content and error views are also switched by runnables posted to
 * the same handler, so their order in its queue decides what ends up visible. A flag keeps at most
 * one group request in flight, and tapping the error view retries.
 */
package com.prirara.voice.box.taobao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.bean.FavoriteItem;
import com.prirara.voice.box.taobao.bean.FavoriteListRes;
import com.prirara.voice.box.util.NetCacheUtil;
import com.prirara.voice.box.view.ScaleTransitionPagerTitleView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.Logger;

/**
 * 商品信息
 */
public class TaoBaoFragment extends Fragment {
    private static final String TAG = TaoBaoFragment.class.getSimpleName();

    private View rootView;
    private Activity activity;
    private LinearLayout searchLayout;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadErrorLayout;
    /**
     * Set by the pager adapter to whichever child page it reports as primary.
     */
    private TaoBaoItemFragment currentItemFragment;

    /**
     * Created with the fragment, so posted runnables run on the thread that constructed it; every
     * view change in this class goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Parallel to titles: index i holds the group id and the short title of the same entry, and
     * both are replaced together inside the runnable that parseFavorites posts.
     */
    private String[] typeIds;
    private String[] titles;
    /**
     * True from the start of a group request until either callback runs; while it is set,
     * requestFavoriteIds returns early, so repeated taps on the error view start no second
     * request.
     */
    private boolean isRequesting = false;

    private void initViews() {
        viewPager = rootView.findViewById(R.id.tb_line_pager);
        indicator = rootView.findViewById(R.id.tb_line_indicator);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        loadErrorLayout = rootView.findViewById(R.id.loaded_error_layout);
        loadErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFavoriteIds();
            }
        });
        searchLayout = rootView.findViewById(R.id.search_text_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, TaoBaoSearchFirstActivity.class));
            }
        });
    }

    private void loadCachedFavorites() {
        // Reads the last group response that parsed to a non-empty list, since parseFavorites
        // writes this key only after such a parse; an empty string means nothing has been cached
        // yet and the pager stays empty until the network answers.
        String response = NetCacheUtil.getInstance(activity).getString("favoriteListKey");
        if (!TextUtils.isEmpty(response))
            parseFavorites(response);
    }

    private void showErrorState() {
        showErrorView();
    }

    /**
     * 取收藏组
     */
    private void requestFavoriteIds() {
        Logger.d(TAG, "requestFavoriteIds");
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Posted before the thread starts. On a cache hit in onCreateView it lands after the
        // cached content view in the handler queue, so the loading view stays visible until the
        // network result posts its own view.
        showLoadingView();
        final Map<String, String> params = new HashMap<>();
        new Thread() {
            @Override
            public void run() {
                // The callback's methods touch only the flag, the log and parseFavorites or
                // showErrorState; every view change they trigger is posted to the handler.
                HttpClient.request("shop/getSelectionGroup", params,
                        new HttpCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                isRequesting = false;
                                Logger.e(TAG, " ------call-------  " + call);
                                e.printStackTrace();
                                showErrorState();
                            }

                            @Override
                            public void onResponse(Call call, HttpResponse response) {
                                // Cleared before parsing, so a parse that ends in the error view
                                // still lets a tap on that view retry.
                                isRequesting = false;
                                String res = response.body().string();
                                Logger.d(TAG, " -----response--------  " + res);
                                // When data is present, parseFavorites queues the pager setup
                                // before showContentView's runnable. The pager then has its adapter
                                // before it is made visible.
                                parseFavorites(res);
                            }
                        });
            }
        }.start();
    }

    /**
     * Runs on the UI thread, from the runnable that parseFavorites posts. A cached parse followed
     * by a network parse builds the adapter and indicator twice.
     */
    private void setupPager() {
        // A new adapter is made on each call; getCount reads typeIds at call time, so it sees the
        // arrays just swapped in by the posted runnable.
        TaoBaoPagerAdapter typePagerAdapter = new TaoBaoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(typePagerAdapter);
        setupIndicator();
    }

    class TaoBaoPagerAdapter extends FragmentPagerAdapter {
        public TaoBaoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Before the first successful parse typeIds is null and the pager has no pages.
            if (typeIds != null) {
                return typeIds.length;
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Packs the hash of the group id into the high 32 bits and the position into the low
            // bits, so a page keeps its id only while both its group id and its slot stay the
            // same, e.g. id "12" at position 3 gives (hash("12") << 32) + 3; a null entry is
            // hashed as the text "null".
            return ((long) String.valueOf(typeIds[position]).hashCode() << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its group id through setTypeId before it is attached; the child saves
            // the id in its own state so that a recreated page keeps it.
            TaoBaoItemFragment listFragment = new TaoBaoItemFragment();
            listFragment.setTypeId(typeIds[position]);
            Logger.d(TAG, "typeid = " + typeIds[position]);
            return listFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles has the same length as typeIds, so the modulo leaves the index unchanged for
            // every position below getCount.
            return titles[position % titles.length];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentItemFragment = (TaoBaoItemFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * This helper and the two below it post their work instead of touching views directly, because
     * their callers include the HTTP callbacks.
     */
    private void showContentView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.VISIBLE);
                loadMoreLayout.setVisibility(View.GONE);
                loadErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showErrorView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.GONE);
                loadErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoadingView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.GONE);
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 解析收藏列表数据
     */
    private void parseFavorites(final String response) {
        FavoriteListRes goodsListData;
        try {
            // A JSON syntax error and a missing or empty data list are treated alike: the error
            // view is posted and nothing is cached or replaced. Any pager built earlier keeps its
            // adapter but is hidden.
            goodsListData = JSON.parseObject(response, FavoriteListRes.class);
        } catch (JSONException e) {
            goodsListData = null;
        }
        if (goodsListData == null
                || goodsListData.data == null
                || goodsListData.data.size() == 0) {
            showErrorState();
            return;
        }
        // Cached only after the list is known to be non-empty, so loadCachedFavorites never
        // restores an empty group list.
        NetCacheUtil.getInstance(activity).putString("favoriteListKey", response);
        List<FavoriteItem> favoritesList = goodsListData.data;
        int size = favoritesList.size();
        final String[] ids = new String[size];
        final String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            FavoriteItem favoritesDTO = favoritesList.get(i);
            // A null entry leaves null at index i in both arrays, and the page count still
            // includes it.
            if (favoritesDTO != null) {
                ids[i] = "" + favoritesDTO.favoritesId;
                // Titles longer than six characters are trimmed and cut to six; shorter ones are
                // kept untrimmed. For example, "  Summer sale " (14 characters) trims to "Summer
                // sale" and becomes "Summer", while "Shoes" stays "Shoes".
                if (favoritesDTO.favoritesTitle.length() > 6) {
                    String trimmed = favoritesDTO.favoritesTitle.trim();
                    names[i] = trimmed.substring(0, Math.min(6, trimmed.length()));
                } else {
                    names[i] = favoritesDTO.favoritesTitle;
                }
            }
        }
        // The arrays are built locally and swapped in together inside this runnable, so the
        // adapter never sees ids and titles from different responses.
        handler.post(new Runnable() {
            @Override
            public void run() {
                typeIds = ids;
                titles = names;
                setupPager();
            }
        });
        showContentView();
    }

    /**
     * 设置顶部指示器
     */
    private void setupIndicator() {
        // Builds a fresh navigator over the current titles; getCount reads titles.length, so this
        // must run after the arrays are assigned, as setupPager ensures.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator shape is drawn under the titles.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                // The normal and selected colours are the same white.
                simplePagerTitleView.setNormalColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#ffffff"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects its page, using the index captured for that
                        // title view.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and page-change events so the title row
        // follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before any data is loaded, because the runnables posted by the cache
        // load and the request use viewPager and the three layouts.
        rootView = inflater.inflate(R.layout.fragment_tao_bao, container, false);
        activity = getActivity();
        initViews();
        loadCachedFavorites();
        requestFavoriteIds();
        return rootView;
    }

}
