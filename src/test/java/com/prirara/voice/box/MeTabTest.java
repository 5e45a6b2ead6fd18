package com.prirara.voice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.me.AboutActivity;
import com.prirara.voice.box.me.ComplaintActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.MeFragment;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * The logged-in user as the backend returned it, kept so the assertions compare against the
     * server's own name and account ID.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + "loginAcc").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("account=13800000000&pwd=123456".getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The response's "data" field is itself a JSON string, so it is parsed a second time into
        // a User.
        user = JSON.parseObject(JSON.parseObject(body).getString("data"), User.class);
        // The stored balance is stale; the tab shows the server's.
        user.coin = 0;
        // The user is saved with the zeroed balance, so a later "100声贝" can only come from the
        // server refresh.
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user);
    }

    private MeFragment openMeTab(MainActivity main) {
        // The me tab is expected to be the last title, and the assertion fails early if the tab
        // order changes.
        int last = main.titles.size() - 1;
        assertEquals("我的", main.titles.get(last));
        main.viewPager.setCurrentItem(last);
        // Draining the main looper lets the pager create and attach the fragment before its root
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MeFragment) main.fragments.get(last);
    }

    private static String text(MeFragment me, int id) {
        return ((TextView) me.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheAccountAndTheBalanceFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeFragment me = openMeTab(main);
        assertEquals(user.username, text(me, R.id.wx_name_tx));
        assertEquals("ID: " + user.accountid, text(me, R.id.account_id));
        // The balance is fetched after the tab opens, so the test polls until the server's 100
        // appears.
        Screens.waitFor(() -> "100声贝".equals(text(me, R.id.coins)));
        // The refreshed balance is also written back to the stored user, not just shown.
        assertEquals(100, UserManager.getInstance().getUserFromLocal(main).coin);

        me.rootView.findViewById(R.id.my_about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.rootView.findViewById(R.id.complaint_layout).performClick();
        assertEquals(ComplaintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndFinishesTheHost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeFragment me = openMeTab(main);
        me.rootView.findViewById(R.id.my_logout_btn).performClick();
        // Logout asks for confirmation first, and only the positive button goes on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout work is posted, so the looper is drained before the user and launches are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserManager.getInstance().getUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
