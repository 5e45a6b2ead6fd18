/*
 * Runs the coin purchase screen. It fetches the product list from order/getProdlist, shows it as a
 * grid of price tiles with one tile selected, lets the user pick WeChat or Alipay, and on submit
 * creates an order through PayOrderManager and hands it to the WeChat SDK. Network callbacks reach
 * the instance through the static forwarding helpers at the bottom, and they post UI work to
 * handler. loadingDialog is shared state: it is replaced each time a request starts and dismissed
 * by whichever callback finishes that request.
 */
package com.prirara.voice.box.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.BuyCoinBean;
import com.prirara.voice.box.pay.wx.WxCreateOrderCallback;
import com.prirara.voice.box.pay.wx.WxOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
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
import unnamed.PayOrderManager;
import unnamed.StreamResetException;
import unnamed.ToastUtil;

public class BuyCoinActivity extends BaseActivity implements View.OnClickListener{
    public GridView coinGrid;
    public List<BuyCoinBean> coinList = new ArrayList<>();
    public ImageView wxButton ;
    public ImageView zfbButton ;
    public CoinAdapter adapter;
    public Handler handler = new Handler();
    public IWXAPI wxApi;
    /**
     * Set to the newest instance in onCreate. Because the reference is weak, holding it does not
     * keep a finished activity in memory.
     */
    public static WeakReference<BuyCoinActivity> activityRef;
    public PayReq payReq;
    /**
     * The value -1 means no method is chosen yet, 0 means WeChat and 1 means Alipay, as set in
     * onClick. Submitting while the value is -1 only shows a prompt.
     */
    public int selectedPayType = -1;
    public static final String TAG =BuyCoinActivity.class.getSimpleName();
    public LoadingDialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        findViews();
        // The product request goes out before the WeChat API is set up. Its callbacks touch only
        // the grid and the dialog, so they do not depend on wxApi.
        loadPayOptions();
        initWxApi();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_coin;
    }

    @Override
    public void initViews() {
        setActionBarTitle("购买声贝");
    }

    public final void findViews() {
        wxButton = (ImageView) findViewById(R.id.pay_wx_btn);
        zfbButton = (ImageView) findViewById(R.id.pay_zfb_btn);
        Button payCommit = (Button) findViewById(R.id.pay_commit);
        payCommit.setOnClickListener(this);
        findViewById(R.id.pay_wx_layout).setOnClickListener(this);
        findViewById(R.id.pay_zfb_layout).setOnClickListener(this);
        coinGrid = (GridView) findViewById(R.id.buy_coin_gridv);
    }

    /**
     * 加载支付选项
     */
    public final void loadPayOptions() {
        loadingDialog = LoadingDialog.create(BuyCoinActivity.this);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("type", "recharge");
        // The request sends type=recharge. A transport failure goes to showPayOptionsFailure, and
        // any HTTP response body goes to parsePayOptions.
        HttpClient.post("order/getProdlist", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyPayOptionsFailed(BuyCoinActivity.this);
            }

            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String body = response.getBody().getString();
                Logger.d(getTag(), "请求支付选项列表返回, response = " + body);
                onPayOptionsResponse(BuyCoinActivity.this, body);
            }
        });
    }

    /**
     * 解析支付选项
     */
    public final void parsePayOptions(String body) {
        JSONObject bodyObj = JSON.parseObject(body);
        // The request counts as a success only when the body has a "code" key equal to 200. The
        // containsKey check skips the comparison when the key is absent, so the other branch
        // handles that case.
        if (bodyObj.containsKey("code") && bodyObj.getInteger("code") == 200) {
            // coinList is replaced on the callback thread before the post, so the adapter built in
            // the runnable receives the new list.
            coinList = JSON.parseArray(bodyObj.getString("data"), BuyCoinBean.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A new adapter is built each time the list loads, and this resets the
                    // highlighted tile to position 0.
                    refreshCoinGrid(BuyCoinActivity.this);
                    if (getLoadingDialog(BuyCoinActivity.this) != null) {
                        getLoadingDialog(BuyCoinActivity.this).dismiss();
                    }
                }
            });
        } else {
            // 请求支付选项列表异常
            showPayOptionsFailure();
        }
    }

    /**
     * 初始化微信api对象
     */
    public final void initWxApi() {
        // The same id string is passed to createWXAPI and registerApp; sendReq in invokeWxPay
        // relies on this registered instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public final void showPayOptionsFailure() {
        Logger.d(TAG, "请求支付选项列表失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("请求支付选项列表失败");
                if (getLoadingDialog(BuyCoinActivity.this) != null) {
                    getLoadingDialog(BuyCoinActivity.this).dismiss();
                }
            }
        });
    }

    /**
     * Exactly one of the two buttons gets the selected background, so the highlight always matches
     * the last tapped option.
     */
    public final void updatePayTypeSelection(boolean isWxSelected) {
        if (isWxSelected) {
            wxButton.setBackgroundResource(R.drawable.pay_type_selected);
            zfbButton.setBackgroundResource(R.drawable.pay_type_noraml);
        } else {
            wxButton.setBackgroundResource(R.drawable.pay_type_noraml);
            zfbButton.setBackgroundResource(R.drawable.pay_type_selected);
        }
    }

    public final void setupAdapter() {
        adapter = new CoinAdapter(this, coinList);
        coinGrid.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_wx_layout:
                selectedPayType = 0;
                updatePayTypeSelection(true);
                break;
            case R.id.pay_zfb_layout:
                selectedPayType = 1;
                updatePayTypeSelection(false);
                break;
            case R.id.pay_commit:
                // 提交
                if (selectedPayType == 0) {
                    // 微信支付
                    int selectedPosition = adapter == null ? -1 : CoinAdapter.getSelectedPosition(adapter);
                    Logger.d(TAG, "selectedPosition = " + selectedPosition);
                    // A position past the end of the list, or a list that is empty, does nothing
                    // and gives no message.
                    if (selectedPosition != -1 && coinList != null && selectedPosition < coinList.size()) {
                        BuyCoinBean buyCoinBean = coinList.get(selectedPosition);
                        // A fresh dialog replaces the field, and the order callback later
                        // dismisses this instance.
                        loadingDialog = LoadingDialog.create(this);
                        loadingDialog.show();
                        // The price is already in fen (the grid shows price/100 yuan), e.g. 600
                        // is 6 yuan.
                        PayOrderManager.createOrder(buyCoinBean.id, (int) buyCoinBean.price, new WxCreateOrderCallback() {
                            @Override
                            public void onResult(final boolean success, final WxOrder order) {
                                // The order result is posted to handler. Only a true flag together
                                // with a non-null order leads to the SDK; anything else shows the
                                // retry toast.
                                getHandler(BuyCoinActivity.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getLoadingDialog(BuyCoinActivity.this) != null) {
                                            getLoadingDialog(BuyCoinActivity.this).dismiss();
                                        }
                                        if (success && order != null) {
                                            startWxPay(BuyCoinActivity.this, order);
                                        } else {
                                            ToastUtil.showLong("生成订单失败，请重试！");
                                        }
                                    }
                                });

                            }
                        });
                    }
                } else if (selectedPayType == 1) {
                    // 支付宝支付
                    ToastUtil.showLong("支付宝支付暂未开通！");
                } else {
                    // 未选择支付方式
                    ToastUtil.showLong("请先选择支付方式！");
                }
                break;
        }
    }

    /**
     * 调用微信支付SDK
     */
    public final void invokeWxPay(WxOrder order) {
        Logger.d(TAG, "invokeWxPaySdk---order = " + order);
        // Each field is copied from the server order. packageValue is the fixed "Sign=WXPay" that
        // WeChat app payment expects, and the response arrives outside this activity.
        payReq = new PayReq();
        payReq.appId = order.appId;
        payReq.partnerId = order.partnerId;
        payReq.prepayId = order.prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = order.nonceStr;
        payReq.timeStamp = order.timeStamp;
        payReq.sign = order.sign;
        wxApi.sendReq(payReq);
    }

    /**
     * Adapts BuyCoinBean entries to price tiles and tracks a single highlighted position, which
     * starts at 0 and is shared by every tile's click listener.
     */
    public static class CoinAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<BuyCoinBean>  coins;
        public int selectedPosition = 0;

        public CoinAdapter(Context context,List<BuyCoinBean> infos) {
            this.coins = infos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list reports zero items, so the grid stays empty instead of throwing.
            return null == this.coins ? 0 : this.coins.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null == this.coins ? null : this.coins.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0. Selection is tracked by position, not by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A recycled view reuses the holder stored in its tag, and inflation happens only when
            // there is nothing to recycle.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pay_price_item,null);
                holder = new ViewHolder();
                holder.discountText = (TextView) convertView.findViewById(R.id.pay_discount);
                holder.priceText = (TextView) convertView.findViewById(R.id.pay_price_text);
                holder.oldPriceText = (TextView) convertView.findViewById(R.id.pay_old_price_text);
                holder.coinsText = (TextView) convertView.findViewById(R.id.pay_coins);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BuyCoinBean entity = coins.get(position);
            if (entity != null) {
                // The discount label is set only when oldPrice is positive, which avoids dividing
                // by zero. Otherwise the label is made invisible.
                if (entity.oldPrice > 0) {
                    holder.discountText.setText(((entity.price / entity.oldPrice) * 10) + "折");
                } else {
                    holder.discountText.setVisibility(View.INVISIBLE);
                }
                holder.priceText.setText(entity.price / 100 + "元");
                holder.oldPriceText.setText(entity.oldPrice / 100 + "元");
                holder.coinsText.setText(entity.num + "声贝");
            }

            // The background is set on every bind because recycled views may carry the previous
            // tile's highlight.
            if(selectedPosition == position) {
                convertView.setBackgroundResource(R.drawable.blue_fill_bg_pay);
            } else {
                convertView.setBackgroundResource(R.drawable.white_fill_pay);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped position is stored and the whole grid is redrawn, so the old tile
                    // loses its highlight and the new one gains it.
                    setSelectedPosition(CoinAdapter.this, position);
                    CoinAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView coinsText;
            public TextView priceText;
            public TextView oldPriceText;
            public TextView discountText;
        }

        /**
         * Static accessors let BuyCoinActivity read the adapter's selection and let the tile
         * listener change it.
         */
        public static int getSelectedPosition(CoinAdapter adapter) {
            return adapter.selectedPosition;
        }

        public static void setSelectedPosition(CoinAdapter adapter, int position) {
            adapter.selectedPosition = position;
        }
    }

    /**
     * These static helpers let the anonymous callbacks reach instance members of the captured
     * activity.
     */
    public static void startWxPay(BuyCoinActivity activity, WxOrder order) {
        activity.invokeWxPay(order);
    }

    public static void onPayOptionsResponse(BuyCoinActivity activity, String body) {
        activity.parsePayOptions(body);
    }

    public static void notifyPayOptionsFailed(BuyCoinActivity activity) {
        activity.showPayOptionsFailure();
    }

    public static void refreshCoinGrid(BuyCoinActivity activity) {
        activity.setupAdapter();
    }

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(BuyCoinActivity activity) {
        return activity.handler;
    }

    public static LoadingDialog getLoadingDialog(BuyCoinActivity activity) {
        return activity.loadingDialog;
    }

}
