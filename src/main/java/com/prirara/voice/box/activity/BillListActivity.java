/*
 * Shows the user's coin transactions as a list that grows page by page as the user scrolls.
 * onCreate sets up the RecyclerView and asks for page 1, and requestBills sends the request for
 * currentPage. The callback either parses the rows into pendingBills or goes to showLoadFailure.
 * appendBills then moves the rows into items on the handler's thread, and the adapter renders that
 * same list. The scroll listener advances currentPage, while totalPages, taken from each response,
 * stops further requests.
 */
package com.prirara.voice.box.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.Bill;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class BillListActivity extends BaseActivity {
    private static final String TAG = "BillListActivity";
    /**
     * Holds the rows parsed from the latest response; parseBillsResponse writes it and the posted
     * runnable reads it through appendBills, so it only matters between those two steps.
     */
    private List<Bill> pendingBills;
    private RecyclerView billList;
    private BillAdapter adapter;
    /**
     * The same list object is passed to BillAdapter, so rows appended here are what the adapter
     * counts and binds.
     */
    private List<Bill> items = new ArrayList<>();
    /**
     * Created with the activity, so posted runnables run on that thread, where the views and the
     * adapter can be touched.
     */
    private Handler handler = new Handler();
    private LoadingDialog loadingDialog;
    /**
     * Pages are 1-based; totalPages starts at 1 so page 1 can be requested before any response has
     * reported the real count.
     */
    private int currentPage = 1, pageSize = 20, totalPages = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_list;
    }

    @Override
    public void initViews() {
        setActionBarTitle("消费记录");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBillList();
        requestBills();
    }

    /**
     * The scroll listener raises currentPage before calling here, so passing totalPages means the
     * last page was already asked for. For example, with totalPages 3, the scroll after page 3
     * makes currentPage 4, and only the hint is shown.
     */
    private void requestBills() {
        if (currentPage > totalPages) {
            ToastUtil.showHint("已加载全部");
            return;
        }
        // A new dialog is created for each request, and the callbacks dismiss whichever one this
        // field holds when they run.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("pageNum", currentPage + "");

        HttpClient.request("billlist", params, new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String result = response.body().string();
                Logger.log(TAG, "请求消费记录返回, response = " + result);
                // Any RuntimeException raised during parsing, such as from text that is not JSON
                // or a reply without a data object, takes the same failure path as a network
                // error.
                try {
                    parseBillsResponse(result);
                } catch (RuntimeException e) {
                    showLoadFailure();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showLoadFailure();
            }
        });
    }

    /**
     * A reply counts as a success only when its code is 200 and its data holds a non-empty datas
     * string; every other case goes to showLoadFailure.
     */
    private void parseBillsResponse(String result) {
        JSONObject responseObject = JSON.parseObject(result);
        if (responseObject.containsKey("code") && responseObject.getInteger("code") == 200) {
            JSONObject dataObject = responseObject.getJSONObject("data");
            String datas = dataObject.getString("datas");
            // totalPages is updated before the datas check, so even an empty page changes the
            // limit that requestBills tests.
            totalPages = dataObject.getIntValue("totalPages");
            if (StringUtils.isEmpty(datas)) {
                showLoadFailure();
                return;
            }
            Logger.log(TAG, "请求消费记录成功, response = " + result);

            // Parsing happens on the callback's thread, but the list reaches the adapter only
            // through the posted runnable, which appends it and closes the dialog.
            pendingBills = JSON.parseArray(datas, Bill.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    appendBills();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            showLoadFailure();
        }
    }

    /**
     * The log line is written at once, while the toast, the page rollback and the dialog dismissal
     * are posted to the handler's thread.
     */
    private void showLoadFailure() {
        Logger.log(TAG, "请求消费记录失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求消费记录失败");
                // The page was not loaded, so the next scroll asks for it again.
                currentPage--;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each new row is announced with its own position after the existing rows. With 20 rows shown
     * and 5 pending, positions 20 to 24 are reported. An empty page leaves the list and the
     * adapter unchanged.
     */
    private void appendBills() {
        int currentSize = items.size();
        if (pendingBills.size() == 0) {
            return;
        }
        for (int i = 0; i < pendingBills.size(); i++) {
            items.add(pendingBills.get(i));
            adapter.notifyItemInserted(currentSize + i);
        }
    }

    private void initBillList() {
        billList = findViewById(R.id.bill_list);
        adapter = new BillAdapter(this, items);
        billList.setAdapter(adapter);
        billList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        billList.setLayoutManager(linearLayoutManager);

        // Paging trigger: a page is requested only when scrolling comes to rest with the last row
        // fully visible and the most recent movement was downward.
        billList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ltem position
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // With 20 rows loaded, the last fully visible position must be 19 for the next
                    // page to be requested.
                    int totalItemCount = manager.getItemCount();
                    Logger.log(TAG, "addOnScrollListener---totalItemCount = "
                            + totalItemCount + ",lastVisibleItem=" + lastVisibleItem + ", isSlidingToLast = " + isSlidingToLast);
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        currentPage ++;
                        requestBills();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Binds the activity's items list. Bill objects use the bill row layout; any other object gets
     * the footer layout and is left unbound.
     */
    private class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillViewHolder> {
        private Context context;
        private List<Object> items;

        public BillAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(BillViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                Bill bill = (Bill) items.get(position);
                // Negative amounts are spending and are shown as stored, minus sign included. Zero
                // and positive amounts are income with a plus added, so -30 shows "-30", 30 shows
                // "+30" and 0 shows "+0".
                if (bill.coin < 0) {
                    holder.typeView.setText("支出");
                    holder.numberView.setTextColor(getResources().getColor(R.color.bill_list_consume_coins));
                    holder.numberView.setText(bill.coin + "");
                } else {
                    holder.typeView.setText("收入");
                    holder.numberView.setTextColor(getResources().getColor(R.color.bill_list_earn_coins));
                    holder.numberView.setText("+" + bill.coin);
                }

                holder.reasonView.setText(bill.reason);
                holder.timeView.setText(bill.time);
            }
        }

        @Override
        public BillViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            int id;
            if (type == 0) {
                id = R.layout.bill_list_item_new;
            } else {
                id = R.layout.item_footer;
            }
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(id, null);
            return new BillViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 marks a Bill row; onCreateViewHolder treats any other value, here 2, as
            // the footer layout.
            if (items.get(position) instanceof Bill) {
                return 0;
            } else {
                return 2;
            }
        }

        class BillViewHolder extends RecyclerView.ViewHolder {
            public TextView typeView, reasonView, numberView, timeView;
            public ProgressBar progressBar;

            public BillViewHolder(View v) {
                super(v);
                typeView = v.findViewById(R.id.bill_type);
                reasonView = v.findViewById(R.id.bill_reason);
                numberView = v.findViewById(R.id.bill_number);
                timeView = v.findViewById(R.id.bill_time);
                progressBar = v.findViewById(R.id.pb);
            }
        }
    }
}
