/*
 * Robolectric tests of coin buying that log in against the stub backend, open the coin shop and
 * drive the WeChat Pay flow from product list to result screen. orderFirstProduct commits an order
 * and reads it back from the server state. payResponse then pushes a WeChat reply through
 * WXPayEntryActivity into PayResultActivity, so a test calls them in that order on the same shop
 * screen. The assertions look at the server's orders, the user's coin balance and the texts and
 * toasts each screen shows.
 */
package com.prirara.voice.box.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;
import stub.server.ServerState;
import unnamed.PayOrderManager;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinActivityTest {
    /**
     * Gives each test its own stub server, reached through backend.server, whose orders and coin
     * balances the assertions read.
     */
    @Rule
    public final Backend backend = new Backend();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test acts as this account; the balance checks below read user "10001".
        Screens.login("13800000000", "123456");
    }

    private BuyCoinActivity openWithProducts() {
        // setup() runs create, start and resume, so the product request is already sent when the
        // grid is looked up.
        BuyCoinActivity buy = Robolectric.buildActivity(BuyCoinActivity.class).setup().get();
        GridView grid = buy.findViewById(R.id.buy_coin_gridv);
        // Products arrive asynchronously, so the test waits until the adapter holds the stub's
        // three entries before any row is read or clicked.
        Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return buy;
    }

    // Picks WeChat Pay and commits the first product; returns the order the server created.
    private BackendServer.Order orderFirstProduct(BuyCoinActivity buy) {
        // A payment method must be selected before commit, or commit only shows the "choose a
        // method first" toast and no order is made.
        buy.findViewById(R.id.pay_wx_layout).performClick();
        buy.findViewById(R.id.pay_commit).performClick();
        // payReq is filled only once the server has answered the order request, so waiting on it
        // means the order exists.
        Screens.waitFor(() -> buy.payReq != null);
        // Exactly one order is required, which makes get(0) the order just committed and not one
        // left from an earlier step.
        assertEquals(1, ServerState.orders(backend.server).size());
        return ServerState.orders(backend.server).get(0);
    }

    // What WeChat sends back after a payment, through the SDK's own channel (token, checksum, command type).
    private PayResultActivity payResponse(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Screens.weChatResponse builds the intent WeChat would send; setup() lets the entry
        // activity handle it in onCreate.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, Screens.weChatResponse(resp, WXPayEntryActivity.class)).setup().get();
        // The entry activity does no work of its own on screen: it finishes as soon as it has
        // forwarded the reply.
        assertTrue(entry.isFinishing());
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is built from the forwarded intent, so it sees exactly the extras the
        // entry activity put there.
        return Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
    }

    private static void waitForOrderQuery(PayResultActivity result) {
        // Holds until the dialog exists and is no longer showing, which is how the end of the
        // order query is detected; if no dialog is ever created, this waits until Screens.waitFor
        // gives up.
        Screens.waitFor(() -> result.loadingDialog != null && !result.loadingDialog.isShowing());
    }

    @Test
    public void anOrderIsCreatedAndPaidWithWeChatButStaysUnpaid() {
        BuyCoinActivity buy = openWithProducts();
        View first = ((GridView) buy.findViewById(R.id.buy_coin_gridv)).getAdapter().getView(0, null, null);
        // The first grid row shows the first product: its price in yuan and the coins it buys.
        assertEquals("6.0元", ((TextView) first.findViewById(R.id.pay_price_text)).getText().toString());
        assertEquals("60声贝", ((TextView) first.findViewById(R.id.pay_coins)).getText().toString());

        BackendServer.Order order = orderFirstProduct(buy);
        assertEquals(1, order.productId);
        // The amount is 600 for the 6.0元 shown, so the order counts in hundredths of a yuan: 6.0 ×
        // 100 = 600.
        assertEquals(600, order.amount);
        // PayOrderManager keeps the order being paid, so the result screen can query it later.
        assertEquals(order.orderNo, PayOrderManager.getCurrentOrder().orderNo);
        assertEquals(order.prepayId, buy.payReq.prepayId);
        assertEquals(order.sign, buy.payReq.sign);
        // "Sign=WXPay" is the fixed package value the WeChat SDK expects for in-app payment.
        assertEquals("Sign=WXPay", buy.payReq.packageValue);

        // errCode 0 is the WeChat SDK's success code.
        PayResultActivity result = payResponse(0);
        // A successful reply closes the shop screen.
        assertTrue(buy.isFinishing());
        assertEquals("支付成功！", ((TextView) result.findViewById(R.id.pay_result_text)).getText().toString());
        waitForOrderQuery(result);
        // Even after the success screen and its query, the server order keeps status 0 and the
        // balance stays 100, so nothing is credited.
        assertEquals(0, order.status);
        assertEquals(100, ServerState.coins(backend.server, "10001"));
    }

    @Test
    public void noPayMethodAlipayAndACancelledPaymentCreditNothing() {
        BuyCoinActivity buy = openWithProducts();
        // No method is selected yet, so commit is refused with a toast.
        buy.findViewById(R.id.pay_commit).performClick();
        assertEquals("请先选择支付方式！", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.pay_zfb_layout).performClick();
        buy.findViewById(R.id.pay_commit).performClick();
        // Choosing Alipay is also refused at commit, and neither refusal reaches the server.
        assertEquals("支付宝支付暂未开通！", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerState.orders(backend.server).isEmpty());

        orderFirstProduct(buy);
        // -2 is the WeChat SDK's user-cancelled code.
        PayResultActivity result = payResponse(-2);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        // After a cancel the shop stays open so the user can try again.
        assertFalse(buy.isFinishing());
        assertEquals("支付失败！", ((TextView) result.findViewById(R.id.pay_result_text)).getText().toString());
        // On failure the result screen never starts an order query, so its loading dialog is never
        // created.
        assertNull(result.loadingDialog);
    }
}
