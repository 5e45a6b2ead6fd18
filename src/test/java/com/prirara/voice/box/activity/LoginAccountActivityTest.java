/*
 * Tests password login through the real route: the account/password option on LoginActivity is
 * tapped, and LoginAccountActivity is built from the intent that tap started. A good password
 * stores user 10001, greets by username and opens MainActivity. An empty field or a wrong password
 * stores nobody, opens nothing and keeps the screen open.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.login.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginAccountActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private LoginAccountActivity activity;

    @Before
    public void setUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_account_pwd).performClick();
        // Building from the captured intent keeps any extras LoginActivity put on it.
        activity = Robolectric.buildActivity(LoginAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills both fields and taps the login button; the server reply comes back asynchronously.
     */
    private void login(String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.account_login_phone_edit)).setText(phone);
        ((EditText) activity.findViewById(R.id.account_login_pwd_edit)).setText(pwd);
        activity.findViewById(R.id.account_login_btn).performClick();
    }

    @Test
    public void goodPasswordStoresTheUserAndOpensMain() {
        login("13800000000", "123456");
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", UserManager.getInstance().getUserFromLocal(activity).accountid);
        assertEquals("登录成功，欢迎你" + UserManager.getInstance().getUser().username, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordOrEmptyFieldLogsNobodyIn() {
        login("13800000000", "");
        // The empty-password check runs before any request, so the toast can be read at once.
        assertEquals("手机号和密码都不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000000", "000000");
        // Only the wrong password reaches the server, so this wait is for its reply.
        Screens.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.getInstance().getUserFromLocal(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
