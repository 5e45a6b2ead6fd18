package com.prirara.voice.box;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;

// Logs in through the app's own request path (as the account login screen does, on the main thread)
// and stores the user, so a test can open the screens behind the login.
public class SignedIn {
    public static User as(String phone, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("pwd", pwd);
        AtomicReference<String> body = new AtomicReference<>();
        HttpClient.post("loginAcc", params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("{}");
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                body.set(response.body().string());
            }
        });
        Screens.waitFor(() -> body.get() != null);
        User user = JSON.parseObject(JSON.parseObject(body.get()).getString("data"), User.class);
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    // The stored user's coins as the backend has them now.
    public static int coins() {
        AtomicReference<String> body = new AtomicReference<>();
        HttpClient.request("getUserInfo", new HashMap<>(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("{}");
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                body.set(response.body().string());
            }
        });
        Screens.waitFor(() -> body.get() != null);
        return JSON.parseObject(JSON.parseObject(body.get()).getString("data")).getIntValue("coin");
    }
}
