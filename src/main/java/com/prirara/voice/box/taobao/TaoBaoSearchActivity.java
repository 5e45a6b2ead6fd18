/*
 * Shows goods search results as a paged list. A keyword from the intent or the search box goes to
 * requestData, which builds an 8-per-page parameter map and starts a SearchRequestThread. Its
 * callback clears requesting, then a main-thread runnable parses the JSON into totalList, records
 * the server total and updates the footers. The requesting flag blocks overlapping requests, and
 * searchThread marks the only request whose answer is accepted. Comparing total with
 * totalList.size() decides whether more pages exist. The static helpers at the end let the
 * callback classes reach this activity's state.
 */
package com.prirara.voice.box.taobao;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.bean.TbSearchEntity;
import com.prirara.voice.box.taobao.bean.TbSearchRes;
import com.prirara.voice.box.taobao.view.CustomScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger;
import unnamed.StatusBarUtils;
import unnamed.TbSearchResultAdapter;
import unnamed.ToastUtil;

public class TaoBaoSearchActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = TaoBaoSearchActivity.class.getSimpleName();
    public EditText searchEdit;
    public Button searchButton;
    public RecyclerView goodsList;

    public TbSearchResultAdapter adapter;
    public LinearLayout loadedAllLayout;
    public LinearLayout loadMoreLayout;
    public LinearLayout loadErrorLayout;
    public CustomScrollView scrollView;
    /**
     * The adapter is built on this same list, so items appended here appear after
     * notifyDataSetChanged, and clear() on a new search empties the view.
     */
    public ArrayList<TbSearchEntity> totalList = new ArrayList<>();
    //handler.post 切换主线程更新UI
    public Handler handler = new Handler();
    /**
     * Stops requests from overlapping. requestData sets it, and the response callback clears it on
     * success or failure. A new search clears it too.
     */
    public boolean requesting = false;
    /**
     * The latest request; an answer from any earlier one is dropped.
     */
    public SearchRequestThread searchThread;
    /**
     * Incremented by SearchResponseCallback on each successful response, before the runnable
     * checks whether the request was replaced; a new search resets it to 0.
     */
    public int loadedPages = 0;
    public int startPage = 1;

    /**
     * Server totalNums from the last good response; -1 means not yet known, which hasMoreData
     * treats as more to load.
     */
    public int total = -1;
    public String keyword = null;

    public final void handleResponse(String responseBody) {
        TbSearchRes productListRes;
        // A body that isn't valid JSON becomes null here and falls into the same error return as a
        // non-200 code or missing data, leaving total and totalList as they were.
        try {
            productListRes = JSON.parseObject(responseBody, TbSearchRes.class);
        } catch (JSONException e) {
            productListRes = null;
        }
        if (productListRes == null || productListRes.code != 200 || productListRes.data == null) {
            Logger.e(TAG, "handleResponse error");
            return;
        }
        // datas may be null; appendItems then adds nothing but still makes the list visible.
        ArrayList<TbSearchEntity> newList = productListRes.data.datas;
        Logger.d(TAG, "newList: " + newList);
        total = productListRes.data.totalNums;
        Logger.d(TAG, "mTotal: " + total);
        appendItems(newList);
    }

    public final void appendItems(List<TbSearchEntity> newList) {
        goodsList.setVisibility(View.VISIBLE);
        Logger.e(TAG, "totalList.size() ----------------" + totalList.size());
        // A null or empty page skips notifyDataSetChanged.
        if (newList != null && newList.size() > 0) {
            for (int i = 0; i < newList.size(); i++) {
                totalList.add(newList.get(i));
                Logger.d(TAG, "name: " + newList.get(i).categoryName);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: with total 20, two pages of 8 give a size of 16, and 16 < 20 returns true. A third
     * page of 4 brings the size to 20, so it returns false.
     */
    public final boolean hasMoreData() {
        int hasLoadedDataSize = totalList == null ? 0 : totalList.size();
        Logger.d(TAG, "hasMoreData mTotal=" + total + ", hasLoadedDataSize=" + hasLoadedDataSize);
        // mTotal为-1表示还未获取到总数
        boolean hasMoreData = (total == -1) || (hasLoadedDataSize < total);
        Logger.d(TAG, "hasMoreData hasMoreData: " + hasMoreData);
        return hasMoreData;
    }

    /**
     * Must run before any request, since it creates the adapter on totalList and finds the footer
     * layouts that the show*View methods switch.
     */
    public final void initViews12() {
        searchEdit = (EditText) findViewById(R.id.search_goods_edit);
        searchButton = findViewById(R.id.search_goods_btn);
        goodsList = findViewById(R.id.search_goods_list);
        searchButton.setOnClickListener(this);
        scrollView = (CustomScrollView) findViewById(R.id.tb_scrollview);
        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
        loadedAllLayout = (LinearLayout) findViewById(R.id.loaded_all_layout);
        loadErrorLayout = (LinearLayout) findViewById(R.id.loaded_error_layout);

        adapter = new TbSearchResultAdapter(this, totalList);
        goodsList.setAdapter(adapter);

    }

    public final void requestData(String keyword, int pageNum) {
        Logger.d(TAG, "request---pNum = " + pageNum + ", isRequesting = " + requesting);
        // A request already in flight wins; this call is dropped, not queued.
        if (requesting) {
            return;
        }
        // The footer switches to its loading state before the thread starts.
        showRequestView();
        requesting = true;
        // param is a readable copy of the query that travels with the thread to the failure path;
        // the network call itself uses the params map below.
        String param = "&q=" + keyword + "&s=tk_rate_des" +
                "&pageSize=8" +
                "&pageNum=" + pageNum;
        Logger.d(TAG, "request---param = " + param);

        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "8");
        params.put("pageNum", pageNum + "");
        // An empty keyword sends no q parameter at all.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("q", keyword);
        }
        params.put("s", "tk_rate_des");

        // Replacing searchThread here is what makes SearchResponseRunnable ignore answers from
        // earlier threads.
        searchThread = new SearchRequestThread(this, params, param);
        searchThread.start();
    }


    public final void postLoadFailed(final String param) {
        // Called from the network thread, so the footer change is posted to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadFailView();
            }
        });
    }


    /**
     * When total is known and totalList already holds that many items, this shows the loaded-all
     * footer instead of requesting; otherwise it requests page startPage for the current keyword.
     */
    public final void requestNewData(int startPage) {
        if (!hasMoreData()) {
            Logger.d(TAG, "该mKeyword数据已请求完毕！");
            showAllLoadedView();
            return;
        }

        int pNum = startPage;
        Logger.d(TAG, "requestNewData start---mKeyword = " + keyword);
        requestData(keyword, pNum);
    }


    public final void showAllLoadedView() {
        Logger.d(TAG, "showHasLoadedAllDataView");
        // Returns quietly if the footer views have not been found yet.
        if (loadMoreLayout == null || loadedAllLayout == null) {
            return;
        }
        loadMoreLayout.setVisibility(View.GONE);
        loadedAllLayout.setVisibility(View.VISIBLE);
        loadErrorLayout.setVisibility(View.GONE);
    }

    public final void showLoadFailView() {
        Logger.d(TAG, "showLoadDataFailView");
        if (loadMoreLayout != null && loadedAllLayout != null) {
            loadMoreLayout.setVisibility(View.GONE);
            loadedAllLayout.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.VISIBLE);
        }
        // The toast shows even when the footer layouts are missing.
        ToastUtil.show("加载失败");
    }

    public final void showLoadSuccessView() {
        Logger.d(TAG, "showLoadDataSuccessView");
        if (hasMoreData()) {
            if (loadMoreLayout == null || loadedAllLayout == null) {
                return;
            }
            // INVISIBLE rather than GONE keeps the footer's space in the layout while hiding it.
            loadMoreLayout.setVisibility(View.INVISIBLE);
            loadedAllLayout.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.GONE);
        } else {
            showAllLoadedView();
        }
    }

    public final void showRequestView() {
        Logger.d(TAG, "showRequestView");
        if (loadMoreLayout == null || loadedAllLayout == null) {
            return;
        }
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadedAllLayout.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tao_bao_search;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View view) {
        // A new search starts a new list and replaces a request still in flight; total is
        // replaced by the first page's count.
        if (view.getId() == R.id.search_goods_btn) {
            keyword = searchEdit.getText().toString();
            loadedPages = 0;
            totalList.clear();
            adapter.notifyDataSetChanged();
            // Clearing the flag lets requestData through even while an older request runs.
            // requestData is called directly, so hasMoreData is never checked against the previous
            // search's total.
            requesting = false;
            requestData(keyword, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarStyle(this, true, R.color.status_color_blue);

        keyword = getIntent().getStringExtra("tb_search_keyword");
        Logger.d(TAG, "onCreate mKeyword: " + keyword);

        initViews12();
        // initViews12 runs first because the request path uses the adapter and footers. total is
        // still -1 here, so requestNewData passes its hasMoreData check.
        if (!TextUtils.isEmpty(keyword)) {
            requestNewData(1);
        }
    }

    /**
     * SearchResponseCallback and SearchResponseRunnable use these static helpers to read and
     * change this activity's state.
     */
    public static void setLoadedPages(TaoBaoSearchActivity activity, int loadedPages) {
        activity.loadedPages = loadedPages;
    }

    public static void setRequesting(TaoBaoSearchActivity activity, boolean requesting) {
        activity.requesting = requesting;
    }

    public static void callHandleResponse(TaoBaoSearchActivity activity, String responseBody) {
        activity.handleResponse(responseBody);
    }

    public static boolean checkHasMoreData(TaoBaoSearchActivity activity) {
        return activity.hasMoreData();
    }

    public static void callPostLoadFailed(TaoBaoSearchActivity activity, String param) {
        activity.postLoadFailed(param);
    }

    public static void callShowLoadSuccessView(TaoBaoSearchActivity activity) {
        activity.showLoadSuccessView();
    }

    public static String getLogTag() {
        return TAG;
    }

    public static Handler getHandler(TaoBaoSearchActivity activity) {
        return activity.handler;
    }

    public static int getLoadedPages(TaoBaoSearchActivity activity) {
        return activity.loadedPages;
    }

}
