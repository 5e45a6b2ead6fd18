package com.prirara.voice.box;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Call;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpResponse;

// Logs a seeded account in with the backend's loginAcc and stores the user as LoginAccountActivity does.
public final class TestLogin {
    public static User as(String phone, String pwd) throws Exception {
        UserManager.getInstance().setUserNull();
        UserManager.getInstance().clearUser(RuntimeEnvironment.getApplication());
        return store(post("loginAcc", "account", phone, "pwd", pwd));
    }

    // A form POST through the app's HttpClient (with the stored user's token), answered body.
    public static String post(String api, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        CompletableFuture<String> body = new CompletableFuture<>();
        HttpClient.post(api, params, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, HttpResponse response) {
                body.complete(response.body().string());
            }
        });
        return body.get(10, TimeUnit.SECONDS);
    }

    private static User store(String loginBody) {
        User user = JSON.parseObject(JSON.parseObject(loginBody).getString("data"), User.class);
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }
}
