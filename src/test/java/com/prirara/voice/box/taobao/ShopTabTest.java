/*
 * Robolectric tests of the main screen's shop tab, all against the stub backend. One test shows
 * the groups with the first group's goods, opens a goods page in the in-app web view and switches
 * groups. The other points the API at a closed port so the group request fails, then points it
 * back and retries from the error view. openShop and find are package-level helpers that
 * TaoBaoSearchTest reuses.
 */
package com.prirara.voice.box.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;


@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
    }

    /**
     * Switches the pager to the tab titled "商城" and returns that fragment's root view; the title
     * must be in titles, because indexOf gives -1 otherwise and fragments.get(-1) throws.
     */
    static View openShop(MainActivity main) {
        int tab = main.titles.indexOf("商城");
        main.viewPager.setCurrentItem(tab);
        return main.fragments.get(tab).getView();
    }

    /**
     * Depth-first, pre-order search for the first visible TextView whose text equals the given
     * string; returns null when none matches. Only the view's own visibility is checked, not its
     * parents'.
     */
    static View find(View view, String text) {
        // contentEquals compares the characters, so a styled (Spanned) text matches as well as a
        // plain String.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shopTabListsTheGroupsAndTheirGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shop = openShop(main);
        // "月销量 3200" belongs to a goods row, so its presence means the first group's goods have
        // loaded, not just the group names.
        Screens.waitFor(() -> Screens.describe(main).contains("月销量 3200"));
        String screen = Screens.describe(main);
        assertTrue(screen, screen.contains("[数码好物]") && screen.contains("[居家日用]"));
        assertTrue(screen, screen.contains("无线蓝牙耳机 降噪长续航") && screen.contains("声音小铺") && screen.contains("¥199.00")
                && screen.contains("129.00") && screen.contains("20元券") && screen.contains("高速U盘 64G 金属外壳"));
        // Goods of the second group are not shown until that group is chosen.
        assertFalse(screen, screen.contains("桌面收纳盒"));
        // The list reports with this toast that nothing more is left to page in.
        assertTrue(ShadowToast.showedToast("已加载全部"));

        GridView grid = shop.findViewById(R.id.class_round_list);
        grid.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(TbWebViewActivity.class.getName(), page.getComponent().getClassName());
        // A tapped goods item opens its page on the stub server's base URL in TbWebViewActivity,
        // passed as the "url" extra.
        assertEquals(backend.server.baseUrl() + "pages/goods_600001.html", page.getStringExtra("url"));
        TbWebViewActivity web = Robolectric.buildActivity(TbWebViewActivity.class, page).setup().get();
        // The web view loads exactly the URL it was given.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.privacy_webview)).getLastLoadedUrl());

        // Tapping the second group's title loads its goods in place of the first group's.
        find(main.getWindow().getDecorView(), "居家日用").performClick();
        Screens.waitFor(() -> Screens.describe(main).contains("桌面收纳盒 三层抽屉"));
    }

    @Test
    public void groupsThatFailToLoadShowTheErrorViewAndATapRetries() throws Exception {
        // Port 0 lets the system choose a free port; the socket closes at the end of the block, so
        // nothing listens there and requests get connection refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("voicebox.api", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shop = openShop(main);
        View error = shop.findViewById(R.id.loaded_error_layout);
        // The error view appears only after the group request fails, so the test waits for it.
        Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shop.findViewById(R.id.tb_line_pager).getVisibility());

        // Points the API back at the stub server before the retry, so the tap's new request
        // succeeds.
        System.setProperty("voicebox.api", backend.server.baseUrl());
        error.performClick();
        Screens.waitFor(() -> Screens.describe(main).contains("无线蓝牙耳机 降噪长续航"));
        // Once the retry succeeds the error view is hidden again and the group titles show.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(Screens.describe(main).contains("[居家日用]"));
    }
}
