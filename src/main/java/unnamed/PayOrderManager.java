package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.pay.wx.WxCreateOrderCallback;
import com.prirara.voice.box.pay.wx.WxOrder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates orders on the backend and keeps the last one for the pay result screen.
 */
public class PayOrderManager {
    private static final String TAG = "PayOrderManager";
    private static WxOrder currentOrder;

    // amount is the price in fen; the callback runs on OkHttp's thread.
    public static void createOrder(int productId, int amount, WxCreateOrderCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        params.put("amount", String.valueOf(amount));
        HttpClient.post("order/createOrder", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                boolean ok = false;
                try {
                    String body = response.body().string();
                    Logger.d(TAG, "createOrder response = " + body);
                    JSONObject jo = JSON.parseObject(body);
                    if (jo != null && Integer.valueOf(200).equals(jo.getInteger("code"))) {
                        currentOrder = JSON.parseObject(jo.getString("data"), WxOrder.class);
                        ok = true;
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "createOrder parse error = " + e);
                }
                if (ok) {
                    callback.onResult(true, currentOrder);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public static WxOrder getCurrentOrder() {
        return currentOrder;
    }
}
