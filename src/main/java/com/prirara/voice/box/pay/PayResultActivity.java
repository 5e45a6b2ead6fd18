/*
 * Shows the payment outcome passed in the "payResultCode" intent extra. The value "0" shows
 * success and then looks up the current order on the server; any other value shows failure. The
 * lookup takes PayOrderManager's current order, checks its order number, posts it to
 * /order/getOrder and parses the reply on the callback thread. UI work goes through handler, and
 * loadingDialog is created when the request starts and dismissed on every outcome.
 */
package com.prirara.voice.box.pay;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.pay.wx.WxOrder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PagedActivityBase;
import unnamed.PayOrderManager;
import unnamed.StreamResetException;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class PayResultActivity extends BaseActivity {

    public TextView resultText;
    public LoadingDialog loadingDialog;
    public Handler handler = new Handler();
    public static final String TAG = "PayResultActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getTag(), "onCreate");
        resultText = (TextView) findViewById(R.id.pay_result_text);
        String payResultCode = getIntent().getStringExtra("payResultCode");
        // Putting the literal first means a missing extra, which is null, shows the failure text
        // instead of throwing.
        if ("0".equals(payResultCode)) {
            resultText.setText("支付成功！");
            // The order is queried only after a success code; a failed payment shows the text and
            // nothing more.
            queryCurrentOrder();
        } else {
            resultText.setText("支付失败！");
        }
    }

    public final void queryCurrentOrder() {
        WxOrder currentOrder = PayOrderManager.getCurrentOrder();
        // A missing order or an empty order number shows a toast and returns before any dialog or
        // request is created.
        if (currentOrder == null) {
            Logger.d(getTag(), "无订单信息！");
            ToastUtil.showLong("无订单信息！");
            return;
        }

        if (StringUtils.isEmpty(currentOrder.orderNo)) {
            Logger.d(getTag(), "订单编号为空！");
            ToastUtil.showLong("订单编号为空！");
            return;
        }

        queryOrderDetail(currentOrder.orderNo);
    }

    public final void queryOrderDetail(String orderNo) {
        Logger.d(getTag(), "queryOrderDetail---orderNo = " + orderNo);
        // The dialog opens only when a request is actually sent, so each outcome below dismisses
        // it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        // The order number is the only parameter. Network failure goes to notifyOrderDetailFailed,
        // and any response body goes to parseOrderDetail.
        HttpClient.post("/order/getOrder", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleOrderDetailFailure(PayResultActivity.this);
            }

            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String body = response.getBody().getString();
                Logger.d(getTag(), "查询订单详情返回, response = " + body);
                handleOrderDetailResponse(PayResultActivity.this, body);
            }
        });
    }

    public final void parseOrderDetail(final String body) {
        try {
            // A body that fastjson cannot map to PagedActivityBase throws and takes the catch
            // branch. On success the parsed object is not read further; the code only logs and
            // dismisses.
            PagedActivityBase ps = JSON.parseObject(body, PagedActivityBase.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(getTag(), "查询订单详情成功！" + body);
                    if (getLoadingDialog(PayResultActivity.this) != null) {
                        getLoadingDialog(PayResultActivity.this).dismiss();
                    }
                }
            });
        } catch (Exception e) {
            // A parse failure shows the same toast as a network failure, but through showLong
            // instead of show.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d(getTag(), "查询订单详情失败！");
                    ToastUtil.showLong("查询订单详情失败！");
                    if (getLoadingDialog(PayResultActivity.this) != null) {
                        getLoadingDialog(PayResultActivity.this).dismiss();
                    }
                }
            });
        }
    }

    /**
     * 通知查询订单详情失败
     */
    public final void notifyOrderDetailFailed() {
        // This is reached only from the HTTP onFailure path, which runs off the UI thread, hence
        // the post.
        Logger.d(getTag(), "查询订单详情失败");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("查询订单详情失败");
                if (getLoadingDialog(PayResultActivity.this) != null) {
                    getLoadingDialog(PayResultActivity.this).dismiss();
                }
            }
        });
    }


    @Override
    public void initViews() {
        setActionBarTitle("支付结果");
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    /**
     * These static helpers let the anonymous HttpCallback reach instance methods and state of the
     * captured activity.
     */
    public static void handleOrderDetailResponse(PayResultActivity payResultActivity, String body) {
        payResultActivity.parseOrderDetail(body);
    }

    public static void handleOrderDetailFailure(PayResultActivity payResultActivity) {
        payResultActivity.notifyOrderDetailFailed();
    }

    public static String getTag() {
        return TAG;
    }

    public static LoadingDialog getLoadingDialog(PayResultActivity activity) {
        return activity.loadingDialog;
    }

}
