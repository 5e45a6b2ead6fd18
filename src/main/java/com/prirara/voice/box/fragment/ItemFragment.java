/*
 * Shows one channel's headline list as an endlessly scrolling RecyclerView with native express ads
 * mixed into it. Becoming visible, or a scroll that stops near the end, calls requestNews. Its
 * HTTP callback posts work to the handler, which parses the JSON, appends the entities, moves a
 * trailing footer, caches the raw response and then requests ads. onADLoaded places the returned
 * ad views among the rows. newsEntities is the adapter's only backing list, so it holds news
 * entities, ad views and the footer object together. When a page fails to load, the cached first
 * page is shown and currentPage is rolled back.
 */
package com.prirara.voice.box.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.HeadlinesDetailsActivity;
import com.prirara.voice.box.entity.TianXingHeadlinesListEntity;
import com.prirara.voice.box.http.ApiConfig;
import com.prirara.voice.box.http.PyOkHttpUtils;
import com.prirara.voice.box.util.NetCacheUtil;
import com.prirara.voice.box.util.RequestStatusEnum;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Acts as its own ad listener, so every ad SDK callback below lands on this instance. typeId must
 * be set through setTypeId, or restored from saved state, before the first request, because it
 * forms part of the news URL path.
 */
public class ItemFragment extends Fragment implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = ItemFragment.class.getSimpleName();
    private String typeId;
    private Context context;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Page last requested. requestNews sets it when a request starts, and restorePage lowers it
     * again when that page fails.
     */
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    private ProgressBar loadingProgressBar;
    private ProgressBar footerProgressBar;

    /**
     * 广告
     */
    private boolean adLoaded = true;
    /**
     * Created on the first requestAd call and reused for every later load.
     */
    private NativeExpressAD nativeExpressAD;

    /**
     * Same list object that the adapter renders, so its size counts news rows, inserted ad views
     * and the footer, not just articles.
     */
    private List<TianXingHeadlinesListEntity> newsEntities = new ArrayList<>();
    /**
     * Latest parsed page, handed from showNewsList to appendNewsEntities.
     */
    List<TianXingHeadlinesListEntity> fetchedEntities;
    /**
     * Latest ad batch from onADLoaded, read by showAds.
     */
    List<NativeExpressADView> loadedAds;
    /**
     * Every ad view received, placed or not, so that onDestroy can destroy all of them.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();
    //配置的广告出现位置（底部8条资讯之后）
    public static int adStartIndex = 1;
    //配置的广告间隔条数
    public static int adInterval = 10;
    /**
     * Current adapter position of each placed ad. It is written when the ad is inserted and
     * refreshed on each bind, because later insertions and removals shift it. onADClosed reads it
     * to find the row to remove.
     */
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment. The HTTP callbacks use it to run list and view work there.
     */
    private Handler handler = new Handler();


    /**
     * While a status is REQUESTING, a second ad or news request is dropped until the current one
     * reports back.
     */
    RequestStatusEnum adRequestStatus = RequestStatusEnum.IDLE;
    RequestStatusEnum newsRequestStatus = RequestStatusEnum.IDLE;

    /**
     * Full width with automatic height lets the SDK size each express ad to its row. loadAD(5)
     * asks for up to five ads, answered through onADLoaded or onNoAD on this listener. It needs
     * context, so it can only run after onCreateView.
     */
    private void initAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        String posId = getAdPosId(); // 广告位id
        nativeExpressAD = new NativeExpressAD(context, adSize, posId, this);
        nativeExpressAD.loadAD(5);
    }



    /**
     * Builds the list over newsEntities and installs the scroll listener that drives paging. It is
     * called once from onCreateView, after rootView and context are set.
     */
    private void initView() {
        recyclerView = rootView.findViewById(R.id.class_round_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
        adapter = new NewsAdapter(newsEntities);
        recyclerView.setAdapter(adapter);
        loadingProgressBar = rootView.findViewById(R.id.progress_bar);
        Logger.debug(TAG, "initView-----classListView = "+ recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // 添加滚动事件配置下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the most recent scroll delta, so a stop at the bottom only pages when
            // the user was moving down, not when dragging back up.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当屏幕停止滚动，加载下一页数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Paging fires when the last fully visible row is the final item, normally the
                    // footer, or the one before it.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    Logger.debug(TAG, "addOnScrollListener---totalItemCount = "+totalItemCount + ",lastVisibleItem="+lastVisibleItem + ", isSlidingToLast = "+isSlidingToLast);

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) ||
                            lastVisibleItem == (totalItemCount - 2)) {
                        // Example: with 9 items (8 news and a footer) and last visible index 7 or
                        // 8 after a downward scroll, page currentPage+1 is requested. requestNews
                        // drops it if a request is still running.
                        if (isSlidingToLast) {
                            // 加载更多功能的代码
                            requestNewsPage(currentPage+1);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content moved toward the end of the list.
                isSlidingToLast = dy > 0;
            }
        });

    }

    /**
     * 显示广告列表
     */
    private void showAds() {
        Logger.debug(TAG, "showReturnAds---newAdSize="+loadedAds.size());
        int itemCount = adapter.getItemCount();
        // Ads are placed relative to the newest page. With itemCount 9 (8 news plus the footer),
        // lastItemIndex is 1, so ad 0 goes to 1 + 1 + 0 = 2 and ad 1 goes to 1 + 1 + 11 = 13.
        int lastItemIndex = itemCount - 8;
        int currentAdIndex = adViews.size();
        for (int i = 0; i < loadedAds.size(); i++) {
            // Each step adds adInterval plus one, the extra one covering the ad row inserted
            // before it. Positions at or past the list end are skipped, so with 9 items only ad 0
            // is placed (13 is still past the end of the 10 rows).
            int insertPosition =
                    ItemFragment.adStartIndex + lastItemIndex + ItemFragment.adInterval * i + i;
            if (insertPosition < newsEntities.size()) {
                NativeExpressADView adView = loadedAds.get(i);
                GDTLogger.i("ad load[" + i + "]: " + describeAd(adView));
                // 记录广告在列表中的位置
                adPositions.put(adView, insertPosition);
                adapter.insertAd(insertPosition, loadedAds.get(i));
                adapter.notifyItemInserted(insertPosition);
                
                Logger.debug(TAG, i + ": eCPMLevel = " + adView.getBoundData().getECPMLevel() + " , " +
                        "videoDuration = " + adView.getBoundData().getVideoDuration());
                
            }
        }

        // All ads are kept, including skipped ones, so onDestroy releases every view the SDK
        // returned.
        adViews.addAll(loadedAds);
    }	
    
	/**
     * 追加文章列表
     */
    private void appendNewsEntities(){
        // Starting size of the list, ads included, so each new row is announced at its own index.
        int currentIndex = newsEntities.size();
        if (fetchedEntities.size() != 0) {
            for (int i = 0; i < fetchedEntities.size(); i++) {
                newsEntities.add(fetchedEntities.get(i));
                adapter.notifyItemInserted(currentIndex + i);
            }
        }
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        Logger.debug(TAG, "startRequestAd---mAdRequestStatus="+adRequestStatus);
        if (adRequestStatus == RequestStatusEnum.REQUESTING) {// 正在请求中，不做处理
            return;
        }
        // Marked before loading, so a news response arriving meanwhile does not start a second
        // load. onADLoaded or onNoAD clears it.
        adRequestStatus = RequestStatusEnum.REQUESTING;
        // The first call builds the loader with the current context. Later calls reuse it through
        // reloadAd.
        if (nativeExpressAD == null) {
            initAd();
        }else{
            reloadAd();
        }

    }


    // 获取渲染后的广告View的描述
    private String describeAd(NativeExpressADView ad) {
        // Used only in log lines. Returns null when the view has no bound ad data.
        AdData adData = ad.getBoundData();
        if (adData != null) {
            StringBuilder str = new StringBuilder("title:");
            str.append(adData.getTitle()); // 标题
            str.append(",");
            str.append("desc:");
            str.append(adData.getDesc()); // 描述
            str.append(",");
            str.append("patternType:");
            str.append(adData.getAdPatternType()); // 广告样式
            return str.toString();
        }
        return null;
    }
    
    //显示文章列表
    private void showNewsList(List<TianXingHeadlinesListEntity> newEntities){
        recyclerView.setVisibility(View.VISIBLE);

        Logger.info(TAG, "lines_lists.size() ----------------"+newsEntities.size());
        // Runs on the handler thread for both live and cached responses, and marks the news
        // request successful before touching the list.
        fetchedEntities = newEntities;
        newsRequestStatus = RequestStatusEnum.REQUEST_SUCCESS;
        //如果新闻存在，并且存一个footer则移除footer
        if (adapter.getItemCount() > 1 && adapter.getItemViewType(adapter.getItemCount()-1) == 2) {
            // The footer is removed before appending so that new rows land above it. It is added
            // again at the very end below.
            adapter.removeItem(adapter.getItemCount() - 1);
        }
        //数据添加到显示列表
        appendNewsEntities();
        //移除进度条
        loadingProgressBar.setVisibility(View.GONE);
        // 添加一个footer
        if (adapter.getItemCount() == 0 || adapter.getItemViewType(adapter.getItemCount()-1) != 2) {
            // A plain Object has view type 2, which the adapter renders as the footer row.
            adapter.insertItem(adapter.getItemCount(), new Object());
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    /**
     * 解析头条列表的数据
     */
    private void parseNewsResponse(String responseStr){
        try {
            Logger.debug(TAG, "handleNewsResponse start");
            String msg;
            int  code, curpage;
            int  allnum;
            JSONObject jsonArticle;
            JSONArray jsonArray;
            List<TianXingHeadlinesListEntity> newList = new ArrayList<>();
            // Parsing expects code, msg, result.newslist, result.curpage and result.allnum. Each
            // news item needs all six string fields read below.
            JSONObject responseObj = new JSONObject(responseStr);
            code = responseObj.getInt("code");
            msg = responseObj.getString("msg");
            jsonArticle = responseObj.getJSONObject("result");
            jsonArray = jsonArticle.getJSONArray("newslist");
            curpage = jsonArticle.getInt("curpage");
            allnum = jsonArticle.getInt("allnum");
            Logger.debug(TAG, "handleNewsResponse code: " + code + ", curpage: " + curpage);
            // Any other code leaves the list unchanged. A missing key anywhere throws and is
            // caught below, which drops the whole page, hides the loading bar and marks the request failed.
            if (200 == code) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TianXingHeadlinesListEntity theatreEntity = new TianXingHeadlinesListEntity();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    theatreEntity.ctime = jsonObject.getString("ctime");
                    theatreEntity.title = jsonObject.getString("title");
                    theatreEntity.description = jsonObject.getString("description");
                    theatreEntity.picUrl = jsonObject.getString("picUrl");
                    theatreEntity.url = jsonObject.getString("url");
                    theatreEntity.source = jsonObject.getString("source");
                    newList.add(theatreEntity);
                }
                Logger.debug(TAG, "newList---"+newList.size());
                showNewsList(newList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            newsRequestStatus = RequestStatusEnum.REQUEST_FAIL;
            if (loadingProgressBar != null) {
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Posted to the handler, so it runs after the failure callback returns. Only page 1 reads the
	 * cache, using the same key that onResponse writes. A toast from return_data_failure follows
	 * the cached list.
	 */
	private void loadCachedNews(final String param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs before the restorePage task posted right after it, so currentPage still
                // holds the failed page here. A failed page 2 leaves currentPage at 2 and skips
                // the cache.
                if (currentPage == 1) {
                    Logger.debug(TAG, "请求频道列表数据失败，加载缓存数据");

                    String url = ApiConfig.getWxArticleUrl() + "?" + param;
                    String response = NetCacheUtil.getInstance(context).getCache(url);
                    if (!TextUtils.isEmpty(response)){
                        try {
                            parseNewsResponse(response);
                            ToastUtil.show(context.getString(R.string.return_data_failure));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * Only one news request runs at a time. A call made while one is REQUESTING is dropped, not
     * queued.
     */
    private void requestNews(final int page){
        if (newsRequestStatus == RequestStatusEnum.REQUESTING) {// 正在请求中，不做处理
            return;
        }
        // currentPage changes when a request starts and is set back if a later page fails, so the
        // next scroll asks for that page again.
        currentPage = page;
        newsRequestStatus = RequestStatusEnum.REQUESTING;
        // The loading bar is shown only for the first page. Later pages rely on the footer row.
        if (loadingProgressBar != null && page == 1){
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
		// Eight items per page, which is also the batch size showAds assumes when it subtracts 8.
		final String param = "&num=8&page="+currentPage;
        Logger.debug(TAG, "getLinesDatas---param = "+param);
        String url = ApiConfig.getNewsUrl() + typeId + "/index";
        PyOkHttpUtils.getNewsHttp(param, url,new Callback() {
			 
            @Override
            public void onFailure(Call call, IOException e) {
                // The status is reset at once, so a later scroll or visibility change can retry.
                newsRequestStatus = RequestStatusEnum.REQUEST_FAIL;
                Logger.info(TAG, " ------call-------  "+call);
                e.printStackTrace();
                loadCachedNews(param);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        restorePage(page);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Set on the callback thread before parsing. parseNewsResponse switches it to
                // REQUEST_FAIL if the body cannot be parsed.
                newsRequestStatus = RequestStatusEnum.REQUEST_SUCCESS;
                // The body is read here, before posting, and only the string is passed on to the
                // handler.
                final String responseStr =  response.body().string();
                Logger.verbose(TAG, " -----response--------  "+responseStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "缓存文章列表缓存数据---typeid = "+typeId);
                        parseNewsResponse(responseStr);
                        // A response that failed to parse is neither cached nor followed by an ad
                        // request, and the page counter rolls back.
                        if (newsRequestStatus == RequestStatusEnum.REQUEST_FAIL) {
                            restorePage(page);
                            return;
                        }
                        // Only responses that parsed without an exception are cached, under the
                        // key that loadCachedNews reads.
                        NetCacheUtil.getInstance(context).putString(ApiConfig.getWxArticleUrl() + "?" + param, responseStr);
                        // A new ad load is started after every successful news response. requestAd
                        // ignores it if a load is already pending. It runs here, on the main thread,
                        // because the first response can come before onCreateView has set context.
                        requestAd();
                    }
                });

            }
        });
    }

    /**
     * 请求下一页
     */
    private void requestNewsPage(int page){
        Logger.debug(TAG, "requestNewData start---typeid = "+typeId);
        requestNews(page);
    }

    /**
     * Rolls back only pages after the first, and only if no newer request has changed currentPage.
     * Example: a failed page 3 with currentPage 3 sets it to 2, so the next scroll asks for page 3
     * again.
     */
    private void restorePage(int page) {
        if (page > 1 && currentPage == page) {
            currentPage = page - 1;
        }
    }

    /**
     * adLoaded is true while a load is outstanding. It starts true, and onADLoaded or onNoAD sets
     * it false. Only then does this call issue another loadAD(5).
     */
    private void reloadAd() {
        if (!adLoaded) {
            adLoaded = true;
            nativeExpressAD.loadAD(5);
        }
    }
    
    /**
     * Renders three kinds of row from one list: news entities, ad views and the footer.
     */
    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

        private List<Object> items;

        /**
         * Keeps the given list itself, so newsEntities and this adapter work on the same rows.
         * Callers send the notify calls for their own insertions.
         */
        public NewsAdapter(List items) {
            this.items = items;
        }


        /**
         * 插入广告项
         */
        public void insertAd (int pos, NativeExpressADView object) {
            // Positions outside 0 to size-1 and null views are ignored, so an ad is never appended
            // after the last row.
            if (pos >= 0 && pos < items.size()) {
                if(object != null)
                    items.add(pos, object);
            }
        }

        public void insertItem (int pos, Object object) {
            items.add(pos, object);
        }

        public void removeItem(int index) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
            // Rebinds the remaining rows, so the bind step refreshes adPositions with their
            // shifted indexes.
            adapter.notifyItemRangeChanged(0, items.size() - 1);
        }

        public void removeAd(int index, NativeExpressADView adView) {
            // index is the position recorded in adPositions. The rebind that follows updates the
            // positions of ads below it.
            items.remove(index);
            adapter.notifyItemRemoved(index);
            adapter.notifyItemRangeChanged(0, items.size() - 1);
        }


        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * The type comes from the item's class: an ad view is 1, a news entity is 0, and anything
         * else (the footer Object) is 2.
         */
        @Override
        public int getItemViewType(int position) {
            // 根据数据决定 return
            if (items.get(position) instanceof NativeExpressADView) {
                return 1;
            } else if (items.get(position) instanceof TianXingHeadlinesListEntity) {
                return 0;
            }

            return 2;
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //除了新闻文章，还允许包含广告位和footer
            int layoutId;
            // One holder class serves all three layouts. findViewById leaves a field null when a
            // layout lacks that id, so the bind code only touches the fields of its own type.
            if (viewType == 1) {
                layoutId = R.layout.item_express_ad;
            }else if (viewType == 0) {
                layoutId = R.layout.activity_headlines_list_item;
            }else {
                layoutId = R.layout.item_footer;
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, null);
            return new NewsViewHolder(view);
        }

        /**
         * ItemType：0-普通项
         * ItemType：1-广告项
         */
        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            if (1 == getItemViewType(position)) {
                // 广告数据
                final NativeExpressADView adData = (NativeExpressADView)items.get(position);
                // Binding is where positions are refreshed, since rows may have shifted since the
                // ad was inserted.
                ItemFragment.this.adPositions.put(adData, position); // 把每个广告在列表中位置记录下来
                if (holder.adContainer.getChildCount() > 0
                        && holder.adContainer.getChildAt(0) == adData) {
                    return; // 此处复用，减少不必要的View构造和add操作
                }
                if (holder.adContainer.getChildCount() > 0) {
                    holder.adContainer.removeAllViews();
                }
                // A view can have only one parent, so an ad view still attached to another
                // container is detached before it is added here.
                if (adData.getParent() != null) {
                    ((ViewGroup) adData.getParent()).removeView(adData);
                }
                holder.adContainer.addView(adData);
                adData.render(); // 调用render方法后sdk才会开始展示广告
            } else if (0 == getItemViewType(position)) {

                final TianXingHeadlinesListEntity entity = (TianXingHeadlinesListEntity)items.get(position);
                // A missing title shows a fixed fallback string. The source field, not
                // description, fills the second line.
                holder.titleView.setText(StringUtils.isEmpty(entity.title) ? "新闻标题为空" : entity.title);
                holder.descriptionView.setText(entity.source);
                holder.timeView.setText(entity.ctime);
                String picUrl = entity.picUrl;
                Logger.debug(TAG, "picUrl = "+picUrl);

                if (picUrl != null){
                    // A protocol-relative image URL gets an http: prefix. The prefix is also
                    // written back to the entity, so the details screen receives the full URL.
                    if (picUrl.startsWith("//")) {
                        picUrl = "http:"+picUrl;
                        entity.picUrl = "http:"+entity.picUrl;
                    }
                    // The same default icon serves as placeholder and error image. A null URL sets
                    // that icon directly.
                    RequestBuilder requesManager = Glide.with(context)
                            .load(picUrl);
                    requesManager.placeholder(R.drawable.news_default_icon);
                    requesManager.error(R.drawable.news_default_icon);
                    requesManager.into(holder.picView);
                }else {
                    holder.picView.setImageResource(R.drawable.news_default_icon);
                }
                // The click listener is replaced on each bind, so it always opens the entity
                // currently shown. Both the URL and the entity itself go into the intent.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HeadlinesDetailsActivity.class);
                        intent.putExtra("detailUrls",entity.url);
                        intent.putExtra("entity",entity);
                        context.startActivity(intent);
                    }
                });

            }else {
                // Keeps the footer's progress bar in a fragment field.
                footerProgressBar = holder.progressBar;
            }
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView descriptionView;
            public TextView timeView;
            public ImageView picView;
            public RelativeLayout itemLayout;
            public ViewGroup adContainer;
            public ProgressBar progressBar;

            public NewsViewHolder(View itemView) {
                super(itemView);
                titleView =itemView.findViewById(R.id.title);
                descriptionView = itemView.findViewById(R.id.description);
                timeView = itemView.findViewById(R.id.ctime);
                picView = itemView.findViewById(R.id.pic_img);
                itemLayout = itemView.findViewById(R.id.rl_layout);
                adContainer = itemView.findViewById(R.id.express_ad_container);
                progressBar =  itemView.findViewById(R.id.pb);
            }
        }
    }



    /**
     * Must be called before the fragment first requests news. onSaveInstanceState keeps the value
     * across recreation.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        Logger.info(TAG, "onADLoaded: " + ads.size());
        // Clears the outstanding-load flag so that the next news page can trigger reloadAd, then
        // places the batch.
        adLoaded = false;
        adRequestStatus = RequestStatusEnum.REQUEST_SUCCESS;
        loadedAds = ads;

        showAds();
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.debug(TAG, "onNoAd--"+error.getErrorMsg());
        // A failed load also clears the flag and the status, so the next successful news response
        // tries again.
        adLoaded = false;
        adRequestStatus = RequestStatusEnum.REQUEST_FAIL;
        Logger.info(TAG,
                String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                        error.getErrorMsg()));
    }

    @Override
    public void onADClosed(NativeExpressADView ad) {
        Logger.info(TAG, "onADClosed: " + ad.toString());
        if (adapter != null) {
            // Looks up the row in adPositions, which onBindViewHolder keeps current, and removes
            // that row.
            int adIndex = adPositions.get(ad);
            adapter.removeAd(adIndex, ad);
        }
    }

    @Override
    public void onADClicked(NativeExpressADView ad) {
        Logger.info(TAG, "onADClicked: " + ad.toString());
    }

    @Override
    public void onADExposure(NativeExpressADView ad) {
        Logger.info(TAG, "onADExposure: " + ad.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView ad) {
        Logger.info(TAG, "onRenderSuccess: " + ad.toString() +", adInfo: "+describeAd(ad));
    }

    @Override
    public void onRenderFail(NativeExpressADView ad) {
        Logger.info(TAG, "onRenderFail: " + ad.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView ad) {
        Logger.info(TAG, "onADLeftApplication: " + ad.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item, container, false);
        // context is the hosting activity. initAd, the Glide loads and the click intents all use
        // it.
        context = getActivity();
        Logger.debug(TAG, "savedInstanceState = " + savedInstanceState);
        if (null != savedInstanceState) {
            Logger.debug(TAG, "savedInstanceState != null");
            // Restores the key written in onSaveInstanceState.
            typeId = savedInstanceState.getString("typeid");
        }
        Logger.debug(TAG, "typeid = "+typeId);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
       Logger.debug(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys every ad view received, including those never placed in the list.
        for (NativeExpressADView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }

    /**
     * 广告位id
     */
    private String getAdPosId() {
        return "YOUR_GDT_POS_ID";
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads back.
        outState.putString("typeid", typeId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint---isVisibleToUser="+isVisibleToUser);
        // The first load happens when the page becomes visible with an empty list. This can run
        // before onCreateView, which is why requestNews checks loadingProgressBar for null.
        if (isVisibleToUser) {
            if (newsEntities == null || newsEntities.size() == 0){
                requestNewsPage(currentPage);
            }
        }
    }
}
