/*
 * The "me" screen shows the stored user's name, account ID, coin balance and avatar, sends each
 * tapped row to another activity, and keeps the balance current. Each onResume starts a
 * getUserInfo request, and handleUserInfoResponse copies only the coin value from the reply into
 * UserManager's user, saves it, and posts a text update through the handler. Page analytics pair
 * MobclickAgent.onPageStart with onPageEnd through lastIsVisible and hasInvokePageStart, which
 * setUserVisibleHint, onPause and onResume all read and write. Logging out clears the stored user
 * and replaces the host activity with the login screen.
 */
package com.prirara.voice.box.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.g;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.BillListActivity;
import com.prirara.voice.box.activity.InviteCodeEnterActivity;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.activity.UserInfoActivity;
import com.prirara.voice.box.activity.WebViewActivity;
import com.prirara.voice.box.base.BasePermissionFragment;
import com.prirara.voice.box.http.ApiClient;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.log.LogUtil;
import com.prirara.voice.box.me.AboutActivity;
import com.prirara.voice.box.me.CoinGetActivity;
import com.prirara.voice.box.me.DeviceListActivty;
import com.prirara.voice.box.me.FeedbackActivity;
import com.prirara.voice.box.me.usb.UsbDeviceManager;
import com.prirara.voice.box.pay.BuyCoinActivity;
import com.prirara.voice.box.util.StringUtil;
import com.prirara.voice.box.yangming.MyListActivity;
import com.umeng.analytics.MobclickAgent;

import d.c0;
import d.e_2;
import d.f;
import d.g0.i.o;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * 页面：“我的”
 */
public class MyFragment extends BasePermissionFragment implements View.OnClickListener {
    private static final String TAG = MyFragment.class.getSimpleName();
    private View rootView;
    /**
     * Created on the thread that constructs the fragment. handleUserInfoResponse posts its
     * TextView update through it instead of touching the view directly inside the request
     * callback.
     */
    private Handler handler = new Handler();
    /**
     * This is a snapshot taken in onCreate and read only by initViews. Coin refreshes write to the
     * object UserManager returns at response time and set the TextView directly, so this field is
     * not the route for balance updates.
     */
    private User user;
    String pageName = "MeFragment";
    /**
     * This holds the last value passed to setUserVisibleHint. It starts false, so the first call
     * with true counts as becoming visible.
     */
    boolean lastIsVisible = false;
    /**
     * This is true between an onPageStart and its matching onPageEnd. onPause ends a page only if
     * one was started, and onResume never starts a second one.
     */
    boolean hasInvokePageStart = false;

    /**
     * The header texts and the click on the user frame are set only when a user was loaded. The
     * other rows always get this fragment as their listener. The balance is shown as the number
     * followed by "声贝", so a coin of 30 gives "30声贝". The avatar is handed to g.a only when its
     * string is not empty.
     */
    private void initViews() {
        if (user != null) {
            TextView nickTv = rootView.findViewById(R.id.wx_name_tx);
            nickTv.setText(user.username);
            TextView idTv = rootView.findViewById(R.id.account_id);
            idTv.setText("ID: " + user.accountid);
            TextView coinTv = (TextView) rootView.findViewById(R.id.coins);
            coinTv.setText(user.coin + "声贝");
            if (StringUtil.isNotEmpty(user.avatar)) {
                ImageView headerIconIv = (ImageView) rootView.findViewById(R.id.header_icon);
                g.a(getActivity()).a(user.avatar).a(headerIconIv);
            }
            rootView.findViewById(R.id.my_top_user_frame).setOnClickListener(this);
        }
        rootView.findViewById(R.id.my_consume_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_record_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_about_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_suggest_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_gold_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_logout_btn).setOnClickListener(this);
        rootView.findViewById(R.id.my_invite_code_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_help_layout).setOnClickListener(this);
        rootView.findViewById(R.id.me_voice_output).setOnClickListener(this);
        rootView.findViewById(R.id.my_buy_layout).setOnClickListener(this);
    }

    /**
     * The in-memory user and the persisted copy are both cleared before LoginActivity starts. The
     * host activity then finishes, so it is removed from the back stack.
     */
    private void logout() {
        LogUtil.debug(TAG, "logout");
        UserManager.getInstance().setUserNull();
        UserManager.getInstance().clearUser(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * This only logs. The screen keeps the balance it already shows.
     */
    private void onRequestFailed() {
        LogUtil.debug(TAG, "请求失败！");
    }

    /**
     * The request is sent with an empty parameter map. The callback overload that receives a c0
     * passes the String from response.a().y() to handleUserInfoResponse. The overload that
     * receives an IOException calls onRequestFailed.
     */
    private void requestUserInfo() {
        LogUtil.debug(TAG, "requestUserInfo start");
        ApiClient.request("getUserInfo", new HashMap<>(), new f() {
            @Override
            public void a(e_2 call, c0 response) throws o, EOFException, InterruptedIOException, ProtocolException {
                String loginResponse = response.a().y();
                LogUtil.debug(MyFragment.TAG, "请求返回, response = " + loginResponse);
                handleUserInfoResponse(loginResponse);
            }

            @Override
            public void a(e_2 call, IOException e) {
                onRequestFailed();
            }
        });
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("确认退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Any of these ends in onRequestFailed and changes nothing: a parse failure, a missing "code",
     * a code other than 200, empty "data", or no user stored in UserManager. Only coin is taken
     * from the reply, so other fields it carries, such as a changed username, are not applied
     * here.
     */
    private void handleUserInfoResponse(String loginResponse) {
        JSONObject uinfo = null;
        try {
            // A parse exception is caught and leaves uinfo null, and the check below handles it as
            // a failure.
            uinfo = JSON.parseObject(loginResponse);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info(TAG, "parseResponseData failed:" + e.getMessage());
        }
        if (uinfo == null || !uinfo.containsKey("code") || uinfo.getInteger("code").intValue() != 200) {
            onRequestFailed();
            return;
        }
        String dataStr = uinfo.getString("data");
        if (StringUtil.isEmpty(dataStr)) {
            onRequestFailed();
            return;
        }
        final User parsedUser = JSON.parseObject(dataStr, User.class);
        User storedUser = UserManager.getInstance().getUser();
        if (storedUser == null) {
            onRequestFailed();
            return;
        }
        // Writing the balance onto the stored user and saving it lets anything that reads
        // UserManager later see the new value.
        storedUser.coin = parsedUser.coin;
        UserManager.getInstance().saveUser(getActivity(), storedUser);

        LogUtil.debug(TAG, "请求成功, response = " + loginResponse);
        // The posted runnable reads parsedUser.coin, which is the same value just saved.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView coinTv = (TextView) rootView.findViewById(R.id.coins);
                coinTv.setText(parsedUser.coin + "声贝");
            }
        });
    }

    /**
     * The record, feedback and voice output rows need hasPermission(). Without it they run
     * permissionTask() from BasePermissionFragment, and the tap opens nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent = null;
        switch (id) {
            case R.id.my_buy_layout:
                intent = new Intent(getContext(), BuyCoinActivity.class);
                startActivity(intent);
                break;
            case R.id.my_top_user_frame:
                intent = new Intent(getContext(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.my_gold_layout:
                intent = new Intent(getActivity(), CoinGetActivity.class);
                // The activity is started through the host activity with request code 1003, so the
                // result is delivered to the host activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1003);
                break;
            case R.id.my_consume_layout:
                intent = new Intent(getActivity(), BillListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.my_record_layout:
                if (hasPermission()) {
                    intent = new Intent(getContext(), MyListActivity.class);
                    startActivity(intent);
                } else {
                    permissionTask();
                }
                break;
            case R.id.my_about_layout:
                intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.my_suggest_layout:
                if (hasPermission()) {
                    intent = new Intent(getContext(), FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    permissionTask();
                }
                break;
            case R.id.my_logout_btn:
                showLogoutDialog();
                break;
            case R.id.my_invite_code_layout:
                intent = new Intent(getContext(), InviteCodeEnterActivity.class);
                startActivity(intent);
                break;
            case R.id.my_help_layout:
                intent = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity receives these two extras, "title" and "url".
                intent.putExtra("title", "配音盒子");
                intent.putExtra("url", "https://help.example/guide");
                getActivity().startActivity(intent);
                break;
            case R.id.me_voice_output:
                if (hasPermission()) {
                    // The toast only reports whether UsbDeviceManager holds a device right now.
                    // The device list opens in both cases.
                    if (UsbDeviceManager.getInstance().getDevice() != null) {
                        LogUtil.debug(TAG, "usb yes！！！");
                        Toast.makeText(getActivity(), "USB连接成功", Toast.LENGTH_LONG).show();
                    } else {
                        LogUtil.debug(TAG, "usb no！！！");
                        Toast.makeText(getActivity(), "请用OTG线连接USB", Toast.LENGTH_LONG).show();
                    }
                    intent = new Intent(getContext(), DeviceListActivty.class);
                    startActivity(intent);
                } else {
                    permissionTask();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
        // The user is read once, before any view exists, for initViews to fill the header.
        user = UserManager.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. initViews still reruns each time,
        // which refills the header and rebinds every listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
        }
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.info(TAG, "lastIsVisible = " + lastIsVisible + ", isVisibleToUser = " + isVisibleToUser);
        if (!lastIsVisible && isVisibleToUser) {
            //pageStart
            LogUtil.info(TAG, "不可见变可见----MobclickAgent.onPageStart");
            MobclickAgent.onPageStart(pageName);      //统计页面
            hasInvokePageStart = true;
        } else if (lastIsVisible && !isVisibleToUser) {
            //pageEnd
            LogUtil.info(TAG, "不可见变可见-----MobclickAgent.onPageEnd");
            MobclickAgent.onPageEnd(pageName);
            hasInvokePageStart = false;
        }
        lastIsVisible = isVisibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause------hasInvokePageStart=" + hasInvokePageStart);
        if (hasInvokePageStart) {
            MobclickAgent.onPageEnd(pageName);
            hasInvokePageStart = false;
        }
        LogUtil.info("pyhz", "MeFragment--onPause---postion=" + ((MainActivity)getActivity()).currentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume------hasInvokePageStart=" + hasInvokePageStart + ", lastIsVisible=" + lastIsVisible);
        // If the fragment was visible when it paused, for instance before BuyCoinActivity was
        // opened, tracking restarts here. The balance is refetched on every resume either way.
        if (lastIsVisible && !hasInvokePageStart) {
            //pageStart
            MobclickAgent.onPageStart(pageName);      //统计页面
            hasInvokePageStart = true;
        }
        requestUserInfo();
    }
}
