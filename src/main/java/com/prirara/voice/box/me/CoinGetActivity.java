/*
 * Shows the user's coin balance and offers ways to earn more: watching videos, inviting, cashing
 * out, going back to news, or sharing an app page to WeChat. A share starts from a bottom popup
 * and runs on a worker thread, which builds a webpage message with a 150×150 thumbnail and sends
 * it through the WeChat API created in onCreate. The share reward is claimed later, in onResume,
 * when the static shouldRequestCoin flag is set, and it is refused locally once the count stored
 * in shared preferences reaches 2. The coin server's reply is posted to the activity's handler,
 * which shows a toast and stores the count plus one.
 */
package com.prirara.voice.box.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.CashEnterActivity;
import com.prirara.voice.box.http.ApiConfig;
import com.prirara.voice.box.activity.InviteCodeShowActivity;
import com.prirara.voice.box.activity.RewardVideoActivity;
import com.prirara.voice.box.login.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import unnamed.BitmapUtils;
import unnamed.ChannelChecker;
import unnamed.CoinApi;
import unnamed.CoinResultCallback;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class CoinGetActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout watchVideosLayout;
    public LinearLayout viewNewsLayout;
    /**
     * Created in onCreate, so shareWebpage must not run before onCreate has finished.
     */
    public IWXAPI wxApi;
    /**
     * Built when the activity is constructed, which happens on the main thread, so runnables
     * posted here run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance of this activity; onResume consumes it once and
     * resets it.
     */
    public static boolean shouldRequestCoin = false;

    public static final String TAG = CoinGetActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_get;
    }

    @Override
    public void initViews() {
        setActionBarTitle("声贝获取");
    }

    /**
     * Inflates the share sheet and anchors it at the bottom of the screen; each share button
     * dismisses the sheet before it starts its own share thread.
     */
    public final void showSharePopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View view = mLayoutInflater.inflate(R.layout.pop_wx_share, null);

        final ImageButton friendsBtn = (ImageButton) view.findViewById(R.id.wx_share_friends_btn);
        final ImageButton friendCircleBtn = (ImageButton) view.findViewById(R.id.wx_share_timeline_btn);
        final Button cancelBtn = (Button) view.findViewById(R.id.wx_share_cancel_btn);

        // The last argument makes the popup focusable, so it takes key and touch input while it is
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Showing a window for an activity that is finishing would fail, so the sheet is simply
        // not shown in that case.
        if (!isFinishing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        friendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // shareWebpage blocks on Glide's get() while the thumbnail loads, and Glide does
                // not allow that on the main thread, so the share runs on a new thread.
                new Thread() {
                    @Override
                    public void run() {
                        String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.prirara.voice.box";
                        String title = "配音盒子";
                        String desc = "本软件是一款用于将文字转换为语音的配音软件，可以方便的将用户输入的文字转换成优美的声音";
                        String imgUrl = ApiConfig.getBaseUrl() + "files/img/share.png";
                        // WXSceneSession sends the page to a single chat.
                        shareWebpageFrom(CoinGetActivity.this, url, title, desc, imgUrl, SendMessageToWX.Req.WXSceneSession);
                    }
                }.start();
            }
        });

        friendCircleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new Thread() {
                    @Override
                    public void run() {
                        String url = "https://sj.qq.com/myapp/detail.htm?apkName=com.prirara.voice.box";
                        String title = "配音盒子";
                        String desc = "本软件是一款用于将文字转换为语音的配音软件，可以方便的将用户输入的文字转换成优美的声音";
                        String imgUrl = ApiConfig.getBaseUrl() + "files/img/share.png";
                        // WXSceneTimeline posts the page to the timeline instead of to a chat.
                        shareWebpageFrom(CoinGetActivity.this, url, title, desc, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
                    }
                }.start();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Binds the earn buttons to this activity's onClick and shows the balance; it needs the layout
     * in place and a logged-in user, because getUser() is dereferenced without a null check.
     */
    public final void setupViews() {
        watchVideosLayout = (LinearLayout) findViewById(R.id.watch_videos_layout);
        viewNewsLayout = (LinearLayout) findViewById(R.id.view_news_layout);
        findViewById(R.id.coin_get_view_news_btn).setOnClickListener(this);
        findViewById(R.id.coin_get_watch_videos_btn).setOnClickListener(this);
        findViewById(R.id.coin_get_share_btn).setOnClickListener(this);
        findViewById(R.id.coin_get_invite_btn).setOnClickListener(this);
        findViewById(R.id.coin_get_cash_btn).setOnClickListener(this);
        final TextView coinsTV = (TextView) findViewById(R.id.coin_get_coins);
        coinsTV.setText("" + UserManager.getInstance().getUser().coin);

        // Channel-dependent: on some channels the news entry is removed from the layout entirely.
        if (ChannelChecker.shouldHideNews()) {
            viewNewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Blocking call, so it must run off the main thread; it logs the inputs, builds the message
     * and sends it once the thumbnail is ready.
     */
    public final void shareWebpage(String url, String title, String desc, String imgUrl, int scene) {
        Logger.debug(TAG, "url=" + url);
        Logger.debug(TAG, "title=" + title + ", desc = " + desc + ", imgUrl=" + imgUrl);
        // 初始化一个 WXWebpageObject 对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        // An empty description falls back to the title; for example, desc "" with title "配音盒子"
        // gives a description of "配音盒子".
        message.description = StringUtils.isEmpty(desc) ? title : desc;
        Bitmap bitmap;
        // The thumbnail comes from the URL when one is given; a null URL, or any failure while
        // loading, uses the bundled icon scaled to the same 150×150 size.
        if (imgUrl != null) {
            try {
                bitmap = (Bitmap) Glide.with(this)
                        .asBitmap()
                        .load(imgUrl)
                        .centerCrop()
                        .submit(150, 150)
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
                Bitmap originalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_center_icon);
                bitmap = Bitmap.createScaledBitmap(originalBmp, 150, 150, true);
                originalBmp.recycle();
            }
        } else {
            Bitmap originalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_center_icon);
            bitmap = Bitmap.createScaledBitmap(originalBmp, 150, 150, true);
            originalBmp.recycle();
        }
        // If the conversion throws, thumbData stays unset and the request is still sent, just
        // without a thumbnail.
        try {
            message.thumbData = BitmapUtils.toByteArray(bitmap, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = makeTransactionId("webpage");
        req.message = message;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to the type; for example, "webpage" at
     * 1700000000000 ms gives "webpage1700000000000", and a null type gives only the digits.
     */
    public final String makeTransactionId(String type) {
        return (type == null) ?
                String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Instead of opening a screen, this sets result code 10030 with extra flag
            // "toViewNews" and finishes, leaving the activity that started this one to act on the
            // result.
            case R.id.coin_get_view_news_btn:
                final Intent editIntent = new Intent();
                editIntent.putExtra("flag", "toViewNews");
                setResult(10030, editIntent);
                finish();
                break;
            case R.id.coin_get_watch_videos_btn:
                startActivity(new Intent(this, RewardVideoActivity.class));
                break;

            case R.id.coin_get_share_btn:
                showSharePopup();
                break;

            case R.id.coin_get_invite_btn:
                startActivity(new Intent(this, InviteCodeShowActivity.class));
                break;

            case R.id.coin_get_cash_btn:
                startActivity(new Intent(this, CashEnterActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoinGetActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoinGetActivity");
        MobclickAgent.onResume(this);
        // The flag is cleared before the request is made, so one set flag leads to exactly one
        // reward request.
        if (shouldRequestCoin) {
            shouldRequestCoin = false;
            requestShareCoin();
        }
    }

    /**
     * Checks the stored share count against the daily cap of 2 and, below the cap, asks the coin
     * API for a reward; the callback keeps the count that was read here.
     */
    public final void requestShareCoin() {
        // A missing key reads as 0.
        int sharedTimes = getTodayShareTimes();
        // 每日最多通过分享获取两次声贝
        if (sharedTimes >= 2) {
            ToastUtil.showText("今日分享次数已达上限！");
            return;
        }
        CoinApi.requestEarnCoin(2, new CoinRequestCallback(this, sharedTimes));
    }

    public final int getTodayShareTimes() {
        final SharedPreferences sp = getSharedPreferences("com.example.util", Context.MODE_PRIVATE);
        return sp.getInt("share_times", 0);
    }

    /**
     * Receives the coin API result, which may arrive off the UI thread, and carries the share
     * count that was read before the request.
     */
    private static class CoinRequestCallback implements CoinResultCallback {
        private final CoinGetActivity activity;
        private final int requestCount;

        CoinRequestCallback(CoinGetActivity activity, int requestCount) {
            this.activity = activity;
            this.requestCount = requestCount;
        }

        @Override
        public void onResult(boolean isSuccess, int coin) {
            // Hands the result to the activity's main-thread handler, so the toast and the
            // preference write happen on the UI thread.
            getHandler(activity).post(new CoinResultRunnable(this, isSuccess, coin));
        }
    }

    /**
     * Runs on the main thread and turns a coin result into a toast and an updated share count.
     */
    private static class CoinResultRunnable implements Runnable {
        private final CoinRequestCallback owner;
        private final boolean success;
        private final int coin;

        CoinResultRunnable(CoinRequestCallback owner, boolean success, int coin) {
            this.owner = owner;
            this.success = success;
            this.coin = coin;
        }

        @Override
        public void run() {
            Logger.debug(getTag(), "requestGetCoin---isSuccess=" + success + ", coin = " + coin);

            if (success) {
                // Worked through: a stored count of 0 gives +coin and a saved 1; a stored 1 gives
                // the "limit reached" toast and a saved 2, after which requestShareCoin refuses
                // locally.
                if (owner.requestCount + 1 == 2) {
                    ToastUtil.showText("+" + coin + "个声贝，今日分享次数已达上限");
                } else {
                    ToastUtil.showText("+" + coin + "个声贝");
                }
                // Only a success raises the count, so a failed request leaves it unchanged and the
                // next share can try again.
                saveShareTimes(owner.activity, owner.requestCount + 1);
            }
        }
    }

    public final void saveTodayShareTimes(int times) {
        final SharedPreferences sp = getSharedPreferences("com.example.util", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("share_times", times);
        // commit() writes synchronously, so the new count is on disk before the next
        // getTodayShareTimes reads it.
        editor.commit();
        Logger.info(TAG, "setTodayShareTimes times--- = " + times);
    }

    /**
     * This and the static helpers below give the nested classes and anonymous threads access to
     * instance members.
     */
    public static void saveShareTimes(CoinGetActivity activity, int times) {
        activity.saveTodayShareTimes(times);
    }

    public static String getTag() {
        return TAG;
    }

    public static Handler getHandler(CoinGetActivity activity) {
        return activity.handler;
    }

    public static void shareWebpageFrom(CoinGetActivity activity, String url, String title, String desc,
                                        String imgUrl, int scene) {
        activity.shareWebpage(url, title, desc, imgUrl, scene);
    }
}
