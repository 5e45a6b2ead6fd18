package com.prirara.voice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.prirara.voice.box.activity.LoginActivity;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.me.usb.UsbBroadcast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;

import unnamed.AdManager;
import unnamed.PrivacyDialog;
import unnamed.PrivacyManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final Backend backend = new Backend();


    private SplashActivity startAndAgree() {
        // Starts the splash with no Intent extras.
        return startAndAgree(null);
    }

    private SplashActivity startAndAgree(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privacy dialog must be the first thing shown, and the positive button is the only
        // way on to init.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.positive).performClick();
        return splash;
    }

    // realInit registers the USB receiver with this test's application.
    private boolean realInitRan() {
        // Compares by identity against the UsbBroadcast singleton, so any other receiver does not
        // count.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == UsbBroadcast.getInstance());
    }

    private Intent waitForNextActivity(SplashActivity splash) {
        // Peeks first so that the launch is consumed only once it exists, since the splash may
        // move on after network calls.
        Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeingRunsRealInitAndOpensLoginWhenNoUserIsStored() {
        // The second argument is kept at 0 in every test, and a first argument of 0 leaves the
        // splash ad off, which the last assertion here checks.
        backend.server.setAdSwitch(0, 0);
        SplashActivity splash = startAndAgree();
        assertTrue(PrivacyManager.getInstance().isPrivacyAgreed());
        assertTrue(realInitRan());
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AdManager.splashAdEnabled);
    }

    @Test
    public void storedUserOpensMainWithItsTabs() {
        backend.server.setAdSwitch(0, 0);
        // Logs in so a user is stored, then clears only the in-memory user, so the splash has to
        // find the stored one.
        Screens.login("13800000000", "123456");
        UserManager.getInstance().setUserNull();
        Intent next = waitForNextActivity(startAndAgree());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tabs and their order are given by these four titles, and MeTabTest relies on "我的"
        // being last.
        assertEquals(Arrays.asList("首页", "头条", "商城", "我的"), main.titles);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(main.titles.size(), tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Selecting a tab updates currentPosition, which is how the activity tracks the shown
        // page.
        assertEquals(1, main.currentPosition);
    }

    @Test
    public void rejectingFinishesWithoutInit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The reject button's id is spelled "negtive" in the layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyManager.getInstance().isPrivacyAgreed());
        // The ad container is still null, which shows that the splash stopped before building its
        // ad views.
        assertNull(splash.splashContainer);
        assertFalse(realInitRan());
    }

    @Test
    public void splashAdSwitchedOnShowsTheAdThenMovesOn() {
        // A first argument of 1 turns the splash ad on.
        backend.server.setAdSwitch(1, 0);
        SplashActivity splash = startAndAgree();
        Screens.waitFor(() -> splash.splashAd != null);
        assertTrue(AdManager.splashAdEnabled);
        // The loaded ad is placed as the container's only child.
        assertEquals(1, ((ViewGroup) splash.splashContainer).getChildCount());
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void theCustomSkipButtonEndsTheAdAtOnce() {
        backend.server.setAdSwitch(1, 0);
        // The custom_skip_btn extra makes the splash use its own skip view rather than the ad's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("custom_skip_btn", true);
        SplashActivity splash = startAndAgree(intent);
        // The skip view's text starts with "点击跳过" only once the ad is showing.
        Screens.waitFor(() -> splash.skipView.getText().toString().startsWith("点击跳过"));
        splash.skipView.performClick();
        // The skip click posts its work, so the looper is drained before the launch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownTakesTheFailurePath() throws Exception {
        // Binds a free port and closes it again, so the API URL points at a port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("voicebox.api", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        SplashActivity splash = startAndAgree();
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        // The failed config call leaves no ad and still ends on the login screen.
        assertNull(splash.splashAd);
    }
}
