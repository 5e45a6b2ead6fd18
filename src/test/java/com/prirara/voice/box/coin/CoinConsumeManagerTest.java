/*
 * Tests the coin cost strategy's fetch, keep and fallback path. A first fetch from a live server
 * must succeed and fill CoinConsumeManager's response. With the server stopped and the response
 * cleared, a fetch must still succeed from the copy kept in the "coinConsumeStrategy" preferences.
 * With that copy wiped too, it must report false and leave the response null.
 */
package com.prirara.voice.box.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.prirara.voice.box.Screens;
import com.prirara.voice.box.login.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CoinConsumeManagerTest {
    /**
     * Synchronized, so appends stay safe whichever thread delivers the callback.
     */
    private final List<Boolean> results = Collections.synchronizedList(new ArrayList<>());
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starts each run with no strategy in memory.
        CoinConsumeManager.getInstance().coinConsumeResponse = null;
        CoinConsumeManager.getInstance().setCallback(results::add);
    }

    /**
     * Records how many results exist, triggers a fetch, waits for exactly one more, and returns
     * that new result.
     */
    private boolean fetch() {
        int before = results.size();
        CoinConsumeManager.getInstance().getCoinCostStrategy(app);
        Screens.waitFor(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void theStrategyIsFetchedKeptAndUsedAgainWhenTheServerIsGone() {
        BackendServer server = BackendServer.start(0);
        // The app's API base is pointed at this test's own server before logging in.
        System.setProperty("voicebox.api", server.baseUrl());
        UserManager.getInstance().setUserNull();
        Screens.login("13800000000", "123456");
        assertEquals(true, fetch());
        CoinConsumeResponse fetched = CoinConsumeManager.getInstance().coinConsumeResponse;
        assertEquals(10, fetched.speeker.needCoins);
        assertEquals(100, fetched.text.textSize);

        server.stop();
        // With the server stopped and memory cleared, a textSize of 100 can only come from the
        // stored copy.
        CoinConsumeManager.getInstance().coinConsumeResponse = null;
        assertEquals(true, fetch());
        assertEquals(100, CoinConsumeManager.getInstance().coinConsumeResponse.text.textSize);

        app.getSharedPreferences("coinConsumeStrategy", 0).edit().clear().commit();
        // With neither the server nor the stored copy available, the callback gets false.
        assertEquals(false, fetch());
        assertNull(CoinConsumeManager.getInstance().coinConsumeResponse);
    }
}
