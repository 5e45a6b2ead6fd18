/*
 * Drives a WeChat login through the app with the test backend from the Backend rule. Tapping the
 * WeChat button on the login screen gets only the "not installed" toast. The test then delivers an
 * authorization reply straight to WXEntryActivity, which hands off to a second login screen. That
 * screen then opens MainActivity and stores the user locally.
 */
package com.prirara.voice.box.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.login.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * A successful authorization reply: 0 is the WeChat SDK's success code, and the code string is
     * what the login goes on to use.
     */
    private static SendAuth.Resp authResp(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }

    @Test
    public void weChatCodeLogsTheUserInAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weixin).performClick();
        // The toast reads "WeChat client is not installed on your device". So under Robolectric
        // the button cannot reach WeChat, and the reply has to be fed to WXEntryActivity by hand.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Screens.weChatResponse(authResp("wx-code-10002"), WXEntryActivity.class)).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // By the time the second login screen is set up, UserManager no longer holds the code. The
        // start of MainActivity comes later, which is why the next line waits for it.
        assertNull(UserManager.getInstance().wxCode);
        Screens.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The expected account id is the digits that end the code passed to authResp.
        assertEquals("10002", UserManager.getInstance().getUserFromLocal(second).accountid);
    }
}
