/*
 * Shows the logged-in user's profile page, with name, id, coin balance and avatar, plus menu rows
 * that open other screens. The cached user is read in onCreate and drawn by initViews. Each
 * onResume asks the server for fresh user info; a code-200 reply updates the stored user's coin
 * count, and the coin label is updated through the handler. Analytics page start and end calls are
 * paired through lastVisible and pageStarted, driven by setUserVisibleHint and by onResume and
 * onPause. Logout clears the user and replaces the host activity with the login screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.BillListActivity;
import com.prirara.voice.box.activity.InviteCodeEnterActivity;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.activity.UserInfoActivity;
import com.prirara.voice.box.activity.WebViewActivity;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.me.AboutActivity;
import com.prirara.voice.box.me.CoinGetActivity;
import com.prirara.voice.box.me.ComplaintActivity;
import com.prirara.voice.box.me.DeviceListActivty;
import com.prirara.voice.box.me.FeedbackActivity;
import com.prirara.voice.box.pay.BuyCoinActivity;
import com.prirara.voice.box.yangming.MyListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;

public class MeFragment extends PermissionFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Inflated once and then reused, so later onCreateView calls return the same view tree.
     */
    public View rootView;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; response handling uses it to touch views.
     */
    public Handler handler=new Handler();
    /**
     * Snapshot taken in onCreate; when it is null, initViews skips the profile header and its
     * click listener.
     */
    public User user ;

    public String paramOne;
    public String paramTwo;

    public String pageName = "MeFragment";
    /**
     * Last value passed to setUserVisibleHint; onResume starts a page only when this is true.
     */
    public boolean lastVisible = false;
    /**
     * True between a page start and its matching page end, so onPause and onResume do not send
     * either one twice in a row.
     */
    public boolean pageStarted = false;

    public MeFragment() {
        // Required empty public constructor
    }


    /**
     * Fills the profile header and sets its click listener only when a user is cached; the menu
     * rows are always wired to onClick.
     */
    public final void initViews() {
        if (user!=null) {
            TextView name = (TextView) rootView.findViewById(R.id.wx_name_tx);
            name.setText(user.username);

            TextView accountId = (TextView) rootView.findViewById(R.id.account_id);
            accountId.setText("ID: " + user.accountid);

            TextView coins = (TextView) rootView.findViewById(R.id.coins);
            coins.setText(user.coin + "声贝");

            // 头像url
            if (StringUtils.isNotEmpty(user.avatar)) {
                // The avatar is loaded only when its URL is non-empty; Glide ties the load to the
                // host activity.
                ImageView userIcon = (ImageView) rootView.findViewById(R.id.header_icon);
                Glide.with(getActivity()).load(user.avatar).into(userIcon);
            }

            rootView.findViewById(R.id.my_top_user_frame).setOnClickListener(this);
        }
        rootView.findViewById(R.id.my_consume_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_record_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_about_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_suggest_layout).setOnClickListener(this);
        rootView.findViewById(R.id.complaint_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_gold_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_logout_btn).setOnClickListener(this);
        rootView.findViewById(R.id.my_invite_code_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_help_layout).setOnClickListener(this);
        rootView.findViewById(R.id.me_voice_output).setOnClickListener(this);
        rootView.findViewById(R.id.my_buy_layout).setOnClickListener(this);
    }


    /**
     * 退出登录
     */
    public final void logout() {
        Logger.debug(TAG, "logout");
        // The user is cleared in memory and in storage before the login screen opens. The host
        // activity is then finished, so pressing back does not return to this page.
        UserManager.getInstance().setUserNull();
        UserManager.getInstance().clearUser(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 请求返回处理
     * @param response
     */
    public final void handleUserInfoResponse(String response) {
        JSONObject result = null;
        // A parse failure leaves result null, which falls through to the failure branch below.
        try {
            result = JSON.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "parseResponseData failed:" + e.getMessage());
        }

        // Success needs a "code" key equal to 200; a missing key, any other code or an unparsable
        // body is only logged as a failure.
        if(result != null && result.containsKey("code") && result.getInteger("code") == 200) {
            String data = result.getString("data");
            // An empty data string also counts as a failure, and nothing is stored.
            if(StringUtils.isEmpty(data)) {
                showRequestFailed();
                return;
            }
            // Only the coin field of the parsed user is copied into the stored user before it is
            // saved; the other fields in the reply are not kept.
            final User user = JSON.parseObject(data, User.class);
            UserManager.getInstance().getUser().coin = user.coin;
            UserManager.getInstance().saveUser(getActivity(), UserManager.getInstance().getUser());
            Logger.debug(TAG, "请求成功, response = " + response);
            // The label update is posted to the handler, so the view is touched on the handler's
            // thread rather than on the callback's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TextView coins = (TextView) rootView.findViewById(R.id.coins);
                    coins.setText(user.coin + "声贝");
                }
            });
        } else {
            showRequestFailed();
        }
    }

    @Override
    public void onClick(View view) {
        // Each menu row id maps to one action; an id with no case does nothing.
        switch (view.getId()){
            case R.id.my_top_user_frame:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.my_logout_btn:
                showLogoutDialog();
                break;
            case R.id.my_record_layout:
                // The record list opens only when permission is held; otherwise permissionTask is
                // called and nothing opens.
                if (hasPermission()){
                    startActivity(new Intent(getContext(), MyListActivity.class));
                }
                else permissionTask();
                break;
            case R.id.my_about_layout:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.my_suggest_layout:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.complaint_layout:
                startActivity(new Intent(getContext(), ComplaintActivity.class));
                break;
            case R.id.my_consume_layout:
                Intent intent = new Intent(getActivity(), BillListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.my_invite_code_layout:
                startActivity(new Intent(getContext(), InviteCodeEnterActivity.class));
                break;
            case R.id.my_gold_layout:
                Intent coinIntent = new Intent(getActivity(), CoinGetActivity.class);
                // Started through the activity with request code 1003, so the result reaches the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(coinIntent, 1003);
                break;
            case R.id.my_help_layout:
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                // The "title" and "url" extras tell the web screen what to show.
                webIntent.putExtra("title", "配音盒子");
                webIntent.putExtra("url", "https://mp.weixin.qq.com/s/pPxPyE_J7K80cWOcMUVJkw");
                getActivity().startActivity(webIntent);
                break;
            case R.id.me_voice_output:
                if (hasPermission()) {
                    // The toast only reports whether a USB device is currently held; the device
                    // list opens either way.
                    if (UsbDeviceHolder.getInstance().getDevice()!=null){
                        Logger.debug(TAG,"usb yes！！！");
                        Toast.makeText(getActivity(), "USB连接成功", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Logger.debug(TAG,"usb no！！！");
                        Toast.makeText(getActivity(), "请用OTG线连接USB", Toast.LENGTH_LONG).show();
                    }
                    startActivity(new Intent(getContext(), DeviceListActivty.class));
                }
                else permissionTask();
                break;
            case R.id.my_buy_layout:
                startActivity(new Intent(getContext(), BuyCoinActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }

        // Read here, before onCreateView, so initViews can fill the header on the first draw.
        this.user = UserManager.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens only while rootView is null; an inflation exception is swallowed and
        // rootView stays null.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_my, container, false);
            } catch (Exception e) {

            }
        }
        // Texts and listeners are applied again on every call, including when the cached view is
        // reused.
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause------hasInvokePageStart="+pageStarted);

        // Ends the page only if one was started, then clears the flag so a later resume or
        // visibility change can start it again.
        if (pageStarted){
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }
        // The host is cast to MainActivity to log its current position.
        Logger.info("pyhz", "MeFragment--onPause---postion=" + ((MainActivity) getActivity()).currentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume------hasInvokePageStart="+pageStarted+", lastIsVisible="+lastVisible);

        // Starts the page on resume only if the fragment was last marked visible and no page is
        // open, for example after the user comes back from another screen while this tab was
        // shown.
        if (lastVisible&&!pageStarted){
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        }

        // The coin balance is refreshed from the server on every resume.
        requestUserInfo();
    }

    /**
     * 请求失败时记录日志
     */
    public final void showRequestFailed() {
        // Failures are only logged; the page keeps the values it already shows.
        Logger.debug(TAG, "请求失败！");
    }

    public final void requestUserInfo() {
        Logger.debug(TAG, "requestUserInfo start");
        // Sends "getUserInfo" with an empty parameter map. The reply body is read as a string on
        // the callback's thread and passed to handleUserInfoResponse.
        HttpClient.request("getUserInfo", new HashMap<>(), new HttpCallback() {
            @Override
            public void onResponse(Call call, HttpResponse response) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                String resp = response.body().string();
                Logger.debug(TAG, "请求返回, response = " + resp);
                handleUserInfoResponse(resp);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is treated like a bad reply and is only logged.
                showRequestFailed();
            }
        });
    }

    public final void showLogoutDialog() {
        // Only the positive button logs out; the negative button just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("确认退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "lastIsVisible = " + lastVisible + ", isVisibleToUser = " + isVisibleToUser);
        //不可见->可见
        if (!lastVisible&&isVisibleToUser){
            Logger.info(TAG, "不可见变可见----MobclickAgent.onPageStart");
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        }else if (lastVisible&&!isVisibleToUser){//可见->不可见
            Logger.info(TAG, "不可见变可见-----MobclickAgent.onPageEnd");
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }

        // Saved for the next call and for the check in onResume.
        lastVisible = isVisibleToUser;
    }
}
