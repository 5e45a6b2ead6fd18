/*
 * Keeps the current user in memory and as JSON in the "user" SharedPreferences file. saveUser
 * writes both copies. getUser checks memory first and loads the saved copy on a miss. clearUser
 * removes only the saved copy, so setUserNull must also be called before getUser stops returning
 * the old user.
 */
package com.prirara.voice.box.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.MyApplication;

import unnamed.Logger;
import unnamed.StringUtils;

//维护一些用户信息
public class UserManager {

    private static UserManager instance = null;

    private static final String TAG = "UserManager";

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public String wxCode = null;

    private User mUser = null;


    public void clearUser(Context context) {
        Logger.debug(TAG, "clearUser");
        SharedPreferences sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.remove("user_key");
        sharedPrefEditor.commit();
    }

    public User getUser() {
        Logger.debug(TAG, "getUser=======mUser 111 =" +mUser);
        // Loads through the application-wide context, so callers need no context of their own; the
        // result stays null when nothing is saved.
        if (mUser == null) {
            mUser = getUserFromLocal(MyApplication.globalContext);
        }
        Logger.debug(TAG, "getUser=======mUser 222 =" +mUser);

        return mUser;
    }

    public User getUserFromLocal(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userStr = sharedPref.getString("user_key", null);
        Logger.debug(TAG, "getUserFromLocal---userStr = " + userStr);
        // An absent or empty entry returns null and leaves mUser as it was.
        if (StringUtils.isNotEmpty(userStr)) {
            mUser = JSON.parseObject(userStr, User.class);
            Logger.debug(TAG, "getUserFromLocal---mUser = " + mUser);
            return mUser;
        }
        return null;
    }

    public void saveUser(Context context, User user) {
        Logger.debug(TAG, "saveUser----context = " + context);
        // With no context nothing changes, not even the in-memory user.
        if (context == null) {
            return;
        }
        this.mUser = user;

        String jsonStr = JSON.toJSONString(user);
        Logger.debug(TAG, "saveUser---jsonStr = " + jsonStr);
        SharedPreferences sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString("user_key", jsonStr);
        sharedPrefEditor.commit();
    }

    public void setUserNull() {
        this.mUser = null;
    }
}
