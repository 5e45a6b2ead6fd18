/*
 * Shows one group's goods as an image grid that loads in pages of eight. The first page is
 * requested when the page becomes visible to the user. Later pages follow an end-of-scroll event
 * debounced by 300 ms, or a tap on the error footer. Each request runs on GoodsRequestThread. Its
 * callback clears isRequesting, advances currentPage and posts the body back through handler to
 * handleListResponse, which appends items to goodsList and records the server's total. hasMoreData
 * compares the loaded count with that total and chooses between requesting another page, showing
 * the all-loaded footer and showing the toast.
 */
package com.prirara.voice.box.taobao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.bean.TaoBaoEntity;
import com.prirara.voice.box.taobao.bean.TaoBaoListRes;
import com.prirara.voice.box.taobao.bean.TaoBaoResData;
import com.prirara.voice.box.taobao.view.CustomScrollView;
import com.prirara.voice.box.taobao.view.DrawableSpan;
import com.prirara.voice.box.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Logger;
import unnamed.ToastUtil;

public class TaoBaoItemFragment extends Fragment {
    final static String TAG = TaoBaoItemFragment.class.getSimpleName();

    private View rootView;
    private Context context;
    /**
     * Counts responses received, not items: the callback increments it on each HTTP response
     * before parsing. Zero means no response has arrived yet, which is what setUserVisibleHint
     * checks.
     */
    int currentPage = 0;
    /**
     * The page number sent in the next request; requestPage reads this field, so callers set it
     * before calling.
     */
    private int pageNum = 1;
    /**
     * Stays -1 until a response with code 200 and data arrives; while it is -1, hasMoreData
     * reports true.
     */
    private int totalCount = -1;
    /**
     * Passed to the grid adapter; addGoods appends each parsed page here and then notifies the
     * adapter.
     */
    private ArrayList<TaoBaoEntity> goodsList = new ArrayList<>();
    private GridView gridView;
    private LinearLayout loadMoreLayout;
    private LinearLayout loadedAllLayout;
    private LinearLayout loadErrorLayout;

    private CustomScrollView scrollView;
    private GoodsAdapter goodsAdapter;

    // 收藏夹ID
    private String typeId;

    /**
     * 初始化控件
     */
    private void initViews() {
        scrollView = rootView.findViewById(R.id.tb_scrollview);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        loadedAllLayout = rootView.findViewById(R.id.loaded_all_layout);
        loadErrorLayout = rootView.findViewById(R.id.loaded_error_layout);
        gridView = rootView.findViewById(R.id.class_round_list);
        goodsAdapter = new GoodsAdapter(goodsList, R.layout.listview_tb_item) {
            @Override
            public void convert(GoodsAdapter.GoodsViewHolder holder, Object itemData) {
                bindItem(holder, itemData);
            }
        };
        gridView.setAdapter(goodsAdapter);
        Logger.d(TAG, "initView-----classListView = " + gridView);
        scrollView.setOnScrollChangeListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollToEnd() {
                Logger.d(TAG, "onScrollToEnd");
                // Each end-of-scroll event removes any pending message 101 and schedules a new
                // one, so a burst of events within 300 ms triggers a single loadMoreData.
                scrollHandler.removeMessages(101);
                scrollHandler.sendEmptyMessageDelayed(101, 300);
            }

            @Override
            public void onScrollToStart() {
                Logger.d(TAG, "onScrollToStart");
            }
        });
        // 错误加载时的监听
        loadErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "click load error layout to load more data!");
                loadMoreData();
            }
        });
    }

    /**
     * Created with the fragment; message 101 is the only message it acts on.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                loadMoreData();
            }
        }
    };

    private void loadMoreData() {
        Logger.d(TAG, "loadMoreData");
        if (hasMoreData()) {
            // The next page is one past the number of responses received: after the first response
            // currentPage is 1, so pageNum becomes 2.
            pageNum = currentPage + 1;
            requestNewData(pageNum);
        } else {
            showAllLoadedView();
        }
    }

    /**
     * 显示数据已全部加载的View
     */
    private void showAllLoadedView() {
        Logger.d(TAG, "showHasLoadedAllDataView");
        // The layouts are null until onCreateView binds them; when setUserVisibleHint runs
        // earlier, these checks skip the view changes. loadErrorLayout is bound in the same
        // initViews call.
        if (loadMoreLayout != null && loadedAllLayout != null) {
            loadMoreLayout.setVisibility(View.GONE);
            loadedAllLayout.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败View
     */
    private void showLoadFailView() {
        Logger.d(TAG, "showLoadDataFailView");
        if (loadMoreLayout != null && loadedAllLayout != null) {
            loadMoreLayout.setVisibility(View.GONE);
            loadedAllLayout.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.VISIBLE);
        }
        // The toast is shown even when the layout checks skip the view changes.
        ToastUtil.show("加载失败");
    }

    /**
     * 显示加载成功view
     */
    final void showLoadSuccessView() {
        Logger.d(TAG, "showLoadDataSuccessView");
        if (hasMoreData()) {
            if (loadMoreLayout != null && loadedAllLayout != null) {
                // INVISIBLE rather than GONE keeps the footer's space at the bottom of the grid.
                loadMoreLayout.setVisibility(View.INVISIBLE);
                loadedAllLayout.setVisibility(View.GONE);
                loadErrorLayout.setVisibility(View.GONE);
            }
        } else {
            showAllLoadedView();
        }
    }

    /**
     * 显示加载更多的view
     */
    private void showRequestView() {
        Logger.d(TAG, "showRequestView");
        if (loadMoreLayout != null && loadedAllLayout != null) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadedAllLayout.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.GONE);
        }
    }

    private void bindItem(GoodsAdapter.GoodsViewHolder holder, Object data) {
        final TaoBaoEntity goodsItem = (TaoBaoEntity) data;
        View tbRoot = holder.findView(R.id.tb_root);
        RoundCornerImageView tbImage = (RoundCornerImageView) holder.findView(R.id.tb_img);
        TextView tbTitle = (TextView) holder.findView(R.id.tb_title);
        TextView tbShop = (TextView) holder.findView(R.id.tb_shop);
        TextView tbOriginalPrice = (TextView) holder.findView(R.id.tb_original_price);
        TextView tbFinalPrice = (TextView) holder.findView(R.id.tb_final_price);
        TextView tbSoldNum = (TextView) holder.findView(R.id.tb_has_sold_num);
        TextView tbCoupons = (TextView) holder.findView(R.id.tb_coupons);
        LinearLayout tbCouponsLayout = (LinearLayout) holder.findView(R.id.tb_coupons_layout);
        if (!TextUtils.isEmpty(goodsItem.pict_url)) {
            try {
                // Makes the image square at half the display width minus 30 px; on a 1080 px wide
                // display that is 540 - 30 = 510 px each way. Exceptions while sizing or loading
                // are only logged, and the row is left without its image.
                LinearLayout.LayoutParams gridImageParams = new LinearLayout.LayoutParams(
                        getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2 - 30,
                        getActivity().getWindowManager().getDefaultDisplay().getWidth() / 2 - 30);
                tbImage.setLayoutParams(gridImageParams);
                Glide
                        .with(context)
                        .load("http:" + goodsItem.pict_url)
                        .into(tbImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CharSequence spannableTitle;
        // A user_type of "0" or "1" selects one of two badge drawables placed before the title;
        // any other value, including null, shows the plain title.
        if ("0".equals(goodsItem.user_type)) {
            spannableTitle = buildTitleSpan(context, goodsItem.title, R.drawable.src_assets_img_taobao);
        } else if ("1".equals(goodsItem.user_type)) {
            spannableTitle = buildTitleSpan(context, goodsItem.title, R.drawable.src_assets_img_tmall);
        } else {
            spannableTitle = goodsItem.title;
        }
        tbTitle.setText(spannableTitle);
        tbShop.setText(goodsItem.shop_title);
        tbOriginalPrice.setText("\u00A5" + goodsItem.reserve_price);
        tbOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tbFinalPrice.setText(goodsItem.zk_final_price);
        // A missing volume is replaced with "0" on the entity itself, so later binds of the same
        // item also see "0".
        if (goodsItem.volume == null) {
            goodsItem.volume = "0";
        }
        tbSoldNum.setText("月销量 " + goodsItem.volume);
        // With no coupon (null, empty or "0"), the coupon row is hidden with INVISIBLE, so rows
        // with and without coupons keep the same height.
        if (TextUtils.isEmpty(goodsItem.coupon_amount) || "0".equals(goodsItem.coupon_amount)) {
            tbCouponsLayout.setVisibility(View.INVISIBLE);
        } else {
            tbCouponsLayout.setVisibility(View.VISIBLE);
            tbCoupons.setText(goodsItem.coupon_amount + "元券");
        }
        tbRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(goodsItem);
            }
        });
    }

    private void openItem(TaoBaoEntity goodsItem) {
        // click_url gets the same "http:" prefix as the image URL before the detail page is opened
        // with it.
        String itemUrl = "http:" + goodsItem.click_url;
        Map<String, String> pageArguments = new HashMap<>();
        openDetailPage(itemUrl);
    }

    private void openDetailPage(String itemUrl) {
        Intent intent = new Intent(context, TbWebViewActivity.class);
        intent.putExtra("url", itemUrl);
        startActivity(intent);
    }

    /**
     * 添加商品到列表
     */
    private void addGoods(List<TaoBaoEntity> list) {
        // The grid is made visible even when the page brings no items.
        gridView.setVisibility(View.VISIBLE);
        Logger.e(TAG, "totalList.size() ----------------" + goodsList.size());
        // A null or empty list adds nothing and skips the adapter notification.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                goodsList.add(list.get(i));
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理数据
     */
    void handleListResponse(String response) {
        TaoBaoListRes detailsEntity;
        try {
            detailsEntity = JSON.parseObject(response, TaoBaoListRes.class);
        } catch (JSONException e) {
            detailsEntity = null;
        }
        // A parse error, a code other than 200 or missing data returns without touching totalCount
        // or the list. The posted runnable still calls showLoadSuccessView, which then decides
        // from the unchanged count.
        if (detailsEntity == null || detailsEntity.code != 200 || detailsEntity.data == null) {
            Logger.e(TAG, "handleResponse error");
            return;
        }
        TaoBaoResData resDataResEntity = detailsEntity.data;
        ArrayList<TaoBaoEntity> goods_list = resDataResEntity.datas;
        // Overwritten by each valid page, so hasMoreData compares against the latest server total.
        // For example, totalNums 20 after two pages of 8 leaves 16 < 20, so one more page is
        // allowed.
        totalCount = resDataResEntity.totalNums;
        addGoods(goods_list);
    }

    /**
     * Used to run response and failure handling on the thread that created this fragment.
     */
    Handler handler = new Handler();

    /**
     * 显示加载失败
     */
    void showLoadFailLater(final String requestParam) {
        // Posts the failure view to the handler because onFailure calls this from the HTTP
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int requestedPage = pageNum;
                showLoadFailView();
            }
        });
    }

    /**
     * Set by requestPage and cleared by GoodsResponseCallback on success or failure; while it is
     * set, further requestPage calls return at once.
     */
    boolean isRequesting = false;

    /**
     * 加载商品数据
     */
    private void requestPage(int pNum) {
        Logger.d(TAG, "request---pNum = " + pNum + ", isRequesting = " + isRequesting);
        // At most one page request is in flight per fragment; a scroll or tap during a request is
        // dropped, not queued.
        if (isRequesting) {
            return;
        }
        // Reached only when no request is in flight, so the loading footer appears once for each
        // request that actually starts.
        showRequestView();
        isRequesting = true;

        // The query text is built from the same pageNum field as params; it is only logged here
        // and carried to showLoadFailLater.
        final String requestParam = "&pageSize=" + 8
                + "&pageNum=" + pageNum
                + "&favoritesId=" + typeId;
        Logger.d(TAG, "request---param = " + requestParam);
        final Map<String, String> params = new HashMap<>();
        // The page size is fixed at 8 items per request.
        params.put("pageSize", "8");
        params.put("pageNum", pageNum + "");
        params.put("favoritesId", typeId);
        // 取商品列表
        new GoodsRequestThread(this, params, requestParam).start();
    }

    private void requestNewData(int pNum) {
        // Checked before requestPage, so no request is sent once the loaded count has reached the
        // total.
        if (!hasMoreData()) {
            Logger.d(TAG, "该type下数据已请求完毕！");
            showAllLoadedView();
            return;
        }
        Logger.d(TAG, "requestNewData start---typeId = " + typeId);
        requestPage(pNum);
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_tb, container, false);
        context = getActivity();
        Logger.d(TAG, "savedInstanceState = " + savedInstanceState);
        // setTypeId is called only when the pager adapter creates the page; when the system
        // recreates the fragment, the id comes back from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            Logger.d(TAG, "savedInstanceState != null");
            typeId = savedInstanceState.getString("typeid");
        }
        Logger.d(TAG, "typeId = " + typeId);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("typeid", typeId);
    }

    final boolean hasMoreData() {
        int hasLoadedDataSize = goodsList == null ? 0 : goodsList.size();
        Logger.d(TAG, "hasMoreData mTotal=" + totalCount + ", hasLoadedDataSize=" + hasLoadedDataSize);
        // For example, totalCount 20 with 16 items loaded gives true, and with 20 loaded gives
        // false; -1 (no valid response yet) always gives true.
        boolean hasMoreData = totalCount == -1 || hasLoadedDataSize < totalCount;
        Logger.d(TAG, "hasMoreData hasMoreData: " + hasMoreData);
        return hasMoreData;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint---isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            // Loads page 1 the first time the page becomes visible, while no response has arrived;
            // later visibility changes load nothing. If the first request failed, currentPage is
            // still 0, so becoming visible again retries page 1.
            if (currentPage == 0) {
                pageNum = 1;
                requestNewData(pageNum);
            }
        }
    }

    public CharSequence buildTitleSpan(Context context, String title, int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        // The bounds are set to the intrinsic size so the drawable has a non-empty area to draw
        // in.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString spannableString = new SpannableString("tidai " + title.toString());
        DrawableSpan imageSpan = new DrawableSpan(drawable);
        // The title is prefixed with five placeholder characters and a space. The span replaces
        // the five characters (indices 0 to 4) with the badge, and the space separates the badge
        // from the title.
        spannableString.setSpan(imageSpan, 0, 5, 1);
        return spannableString;
    }
}
