/*
 * Robolectric tests drive the coin screen against the stub backend held by the `Backend` rule, and
 * they judge the result by the server's coin total and latest bill for account "10001" and by the
 * latest toast. `setUp` logs in a fixed phone account and clears the static `shouldRequestCoin`
 * flag. The share test shows how that flag is used: the WeChat entry activity sets it, and the
 * coin screen's resume reads it, clears it and asks for the reward. The other tests cover the
 * reward video, which adds 30 coins and closes itself, and the news button, which hands a result
 * back to the caller.
 */
package com.prirara.voice.box.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.activity.RewardVideoActivity;
import com.prirara.voice.box.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CoinGetActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static, so it outlives each test; a value left true would make the first
        // resume here claim a share reward that no test asked for.
        CoinGetActivity.shouldRequestCoin = false;
        Screens.login("13800000000", "123456");
    }

    @Test
    public void watchingTheRewardVideoEarnsCoinsABillAndMoreSyntheses() {
        // The screen shows the stub account's starting balance of 100, which the later sums build
        // on.
        CoinGetActivity coins = Robolectric.buildActivity(CoinGetActivity.class).setup().get();
        assertEquals("100", ((TextView) coins.findViewById(R.id.coin_get_coins)).getText().toString());
        coins.findViewById(R.id.coin_get_watch_videos_btn).performClick();
        Intent started = shadowOf(coins).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());

        RewardVideoActivity video = Robolectric.buildActivity(RewardVideoActivity.class, started).setup().get();
        // Polls until both hold at once: the server total is 130 (100 plus the video's 30) and the
        // toast names the same gain.
        Screens.waitFor(() -> ServerState.coins(backend.server, "10001") == 130 && "+30个声贝".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.isFinishing());
        assertTrue(ServerState.latestBill(backend.server, "10001").contains("观看视频"));
    }

    @Test
    public void aShareReportedByWeChatEarnsCoinsTwiceADayAtMost() {
        ActivityController<CoinGetActivity> controller = Robolectric.buildActivity(CoinGetActivity.class).setup();
        // Three shares in a row, with the third one over the daily limit.
        for (int share = 1; share <= 3; share++) {
            // Pausing first lets the later `resume()` run the screen's resume logic, which is
            // where the flag set by the WeChat entry is consumed.
            controller.pause();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Screens.weChatResponse(new SendMessageToWX.Resp(), WXEntryActivity.class)).setup().get();
            assertTrue(entry.isFinishing());
            assertTrue(CoinGetActivity.shouldRequestCoin);
            controller.resume();
            assertFalse(CoinGetActivity.shouldRequestCoin);
            // Only two shares pay, so `rewarded` goes 1, 2, 2; the expected totals are 120, 140
            // and then still 140, with `share_times` stuck at 2.
            int rewarded = Math.min(share, 2);
            Screens.waitFor(() -> ServerState.coins(backend.server, "10001") == 100 + 20 * rewarded
                    && app.getSharedPreferences("com.example.util", Context.MODE_PRIVATE).getInt("share_times", 0) == rewarded);
        }
        // The third share gives no coins and ends on the daily-limit toast.
        assertEquals("今日分享次数已达上限！", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerState.latestBill(backend.server, "10001").contains("分享到微信"));
    }

    @Test
    public void viewNewsHandsToViewNewsBackToTheCaller() {
        CoinGetActivity coins = Robolectric.buildActivity(CoinGetActivity.class).setup().get();
        coins.findViewById(R.id.coin_get_view_news_btn).performClick();
        assertTrue(coins.isFinishing());
        // Pressing the news button gives no page of its own; the screen finishes with result code
        // 10030 and the flag extra "toViewNews" for the calling screen to act on.
        assertEquals(10030, shadowOf(coins).getResultCode());
        assertEquals("toViewNews", shadowOf(coins).getResultIntent().getStringExtra("flag"));
    }

}
