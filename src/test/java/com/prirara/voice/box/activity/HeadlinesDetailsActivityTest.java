/*
 * Checks the reading reward on the article screen: an article is tapped in the news tab, its
 * screen is opened from the captured intent, the page is scrolled to the bottom, and the account's
 * coins are read from the stub server. One test shows that the reward comes once, 100 to 110, and
 * a second read adds nothing. The other stores an expired token before opening, so the first
 * request is refused; after a fresh login, the next read to the bottom asks again and is paid.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesDetailsActivityTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * Account id of the logged-in user, kept so the server's coin total can be read for it.
     */
    private String account;

    @Before
    public void setUp() {
        account = Screens.login("13800000000", "123456").accountid;
    }

    // Opens the news tab and taps its first article, as a reader does.
    private Intent tapFirstArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is found by its title rather than by a fixed position.
        int tab = main.titles.indexOf("头条");
        main.viewPager.setCurrentItem(tab);
        RecyclerView list = main.fragments.get(tab).getView().findViewById(R.id.class_round_list);
        // The list fills from the backend asynchronously, so the first row exists only after this
        // wait.
        Screens.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The intent is returned instead of launched, so a test can check its extras or change the
        // stored login before the screen opens.
        return shadowOf(main).getNextStartedActivity();
    }

    // Shows the article with the ad under it; the page is made longer than the screen (the host's
    // WebView has no height of its own).
    private HeadlinesDetailsActivity open(Intent intent) {
        HeadlinesDetailsActivity details = Robolectric.buildActivity(HeadlinesDetailsActivity.class, intent).setup().get();
        ViewGroup container = details.findViewById(R.id.container);
        // Waits until the ad has been added to the container under the article.
        Screens.waitFor(() -> container.getChildCount() > 0);
        View page = ((ScrollView) details.findViewById(R.id.detail_scrollview)).getChildAt(0);
        page.setMinimumHeight(5000);
        page.requestLayout();
        // Without this wait the scroll could run against the old, shorter layout and never reach a
        // real bottom.
        Screens.waitFor(() -> page.getHeight() == 5000);
        return details;
    }

    // Scrolls from the top to the bottom, then gives a request it sends a second to come back.
    private static void readToBottom(HeadlinesDetailsActivity details) {
        ScrollView scroll = details.findViewById(R.id.detail_scrollview);
        // Going to the top first makes each call a fresh top-to-bottom read; 100000 is past the
        // 5000-pixel page, so the ScrollView clamps it to the bottom.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        // No view changes when the reward request returns, so a fixed one-second wait stands in
        // for a completion signal.
        long end = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void readingToTheBottomEarnsCoinsOnce() {
        Intent intent = tapFirstArticle();
        assertEquals(HeadlinesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "pages/news_generalnews_0.html", intent.getStringExtra("detailUrls"));
        HeadlinesDetailsActivity details = open(intent);
        WebView web = details.findViewById(R.id.webview);
        assertEquals(backend.server.baseUrl() + "pages/news_generalnews_0.html", shadowOf(web).getLastLoadedUrl());

        readToBottom(details);
        assertTrue(ShadowToast.showedToast("+10个声贝"));
        assertEquals(110, ServerState.coins(backend.server, account));
        // The second read to the bottom of the same screen leaves the total at 110.
        readToBottom(details);
        assertEquals(110, ServerState.coins(backend.server, account));
    }

    @Test
    public void aRefusedRewardIsAskedForAgainOnTheNextReadToTheBottom() {
        Intent intent = tapFirstArticle();
        // Only the token is replaced, and it is saved through UserManager, so the reward request
        // goes out as this user and is refused.
        User stale = UserManager.getInstance().getUser();
        stale.token = "expired";
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), stale);
        HeadlinesDetailsActivity details = open(intent);

        readToBottom(details);
        assertFalse(ShadowToast.showedToast("+10个声贝"));
        assertEquals(100, ServerState.coins(backend.server, account));

        // A new login stores a valid token; the same details screen is then read to the bottom
        // again.
        Screens.login("13800000000", "123456");
        readToBottom(details);
        assertTrue(ShadowToast.showedToast("+10个声贝"));
        assertEquals(110, ServerState.coins(backend.server, account));
    }
}
