/*
 * Checks the user info screen's two confirmed actions for account 10001: logging out and deleting
 * the account. A MainActivity is opened as well, so the tests can check that both screens close
 * and LoginActivity starts. Deletion is tried first with an expired token, which must fail and
 * keep everything. It is then tried with the real token, after which logging in again with the
 * same phone and password yields nothing.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public final Backend backend = new Backend();
    private MainActivity main;
    private UserInfoActivity info;

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
        // Opened only so that its closing can be checked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * Taps the given button and accepts the confirmation dialog it raises.
     */
    private void confirm(int button) {
        info.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> true);
    }

    /**
     * The stored user is gone, LoginActivity is the next screen, and both screens are finishing.
     */
    private void assertLoggedOut() {
        assertNull(UserManager.getInstance().getUserFromLocal(info));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndClosesTheOtherScreens() {
        assertEquals("10001", ((TextView) info.findViewById(R.id.user_info_id)).getText().toString());
        confirm(R.id.user_info_logout_btn);
        assertLoggedOut();
    }

    @Test
    public void deletingTheAccountRemovesItOnTheBackend() {
        // A refused request, here from an expired login, keeps the account and the user.
        String token = UserManager.getInstance().getUser().token;
        UserManager.getInstance().getUser().token = "expired";
        confirm(R.id.cancellation);
        Screens.waitFor(() -> "注销账户失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        // Restores the real token so the second attempt is accepted.
        UserManager.getInstance().getUser().token = token;

        confirm(R.id.cancellation);
        Screens.waitFor(() -> info.isFinishing());
        assertEquals("注销账户成功", ShadowToast.getTextOfLatestToast());
        assertLoggedOut();
        // Clears the user held in memory so the next login starts fresh; it returns null because
        // the account no longer exists on the server.
        UserManager.getInstance().setUserNull();
        assertNull(Screens.login("13800000000", "123456"));
    }
}
