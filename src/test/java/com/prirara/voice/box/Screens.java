/*
 * Shared test helpers. waitFor polls a condition while advancing the main looper in step with real
 * time, and other helpers rely on it to wait for async work. login posts through the app's own
 * HTTP client and stores the parsed user. weChatResponse builds the Intent that carries a WeChat
 * SDK response to an entry activity. describe walks the view tree of the activity and of any
 * showing dialog into a text outline, and collect does the recursion.
 */
package com.prirara.voice.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

// Test helpers: wait while the main looper runs, and read what a screen shows.
public class Screens {
    /**
     * Gives up after 15 seconds with an AssertionError. Each round advances the main looper by 20
     * ms and then sleeps 20 ms, so background threads such as HTTP calls can finish between
     * checks.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Main-looper time follows real time, so delayed posts come due as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, tasks already due on the main looper are run, so callers see
        // the results the condition was waiting on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Logs the account in through the backend the way the login screen does and stores the user.
    public static User login(String phone, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("pwd", pwd);
        AtomicReference<String> body = new AtomicReference<>();
        // The callback may run on another thread, so the body is passed back through an
        // AtomicReference and waited on below.
        HttpClient.post("loginAcc", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure an empty object is stored so the wait ends instead of timing out, and
                // the parsed body then has no "data" field.
                body.set("{}");
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                body.set(response.body().string());
            }
        });
        waitFor(() -> body.get() != null);
        User user = JSON.parseObject(JSON.parseObject(body.get()).getString("data"), User.class);
        // The user is stored through the app's global context, just as the login screen stores it.
        UserManager.getInstance().saveUser(MyApplication.globalContext, user);
        return user;
    }

    // The Intent WeChat sends back to the given entry activity: the SDK's own message channel plus WeChat's token.
    public static Intent weChatResponse(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        // The response is flattened into a Bundle in the SDK's own format.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // The SDK starts the target activity through the application, and the started Intent is
        // then taken off the application's queue.
        MMessageActV2.send(app, args);
        // The token extra is added so the entry activity accepts the Intent as a message from
        // WeChat.
        return shadowOf(app).getNextStartedActivity().putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    // The activity's visible texts and buttons, then those of a showing dialog.
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        // Only the most recent dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            StringBuilder shown = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), shown);
            // The "dialog:" header is written only when the dialog had some visible text.
            out.append(shown.length() > 0 ? "dialog:\n" + shown : "");
        }
        return out.toString();
    }

    /**
     * Appends one line per visible text and skips an invisible view together with all its
     * children. Fields show as {text} or {hint} when empty, clickable views and buttons show as
     * [text], and plain text is indented.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText) {
                out.append("  {").append(text.length() > 0 ? text : ((EditText) view).getHint()).append("}\n");
            } else if (text.length() > 0) {
                out.append(view instanceof Button || view.isClickable() ? "  [" + text + "]\n" : "  " + text + "\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A pager shows only its current page.
                if (!(group instanceof ViewPager) || group.getChildAt(i).getLeft() / Math.max(1, group.getWidth())
                        == ((ViewPager) group).getCurrentItem()) {
                    collect(group.getChildAt(i), out);
                }
            }
        }
    }
}
