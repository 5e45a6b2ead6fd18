/*
 * Robolectric tests of goods search in the shop: the keyword moves from the first search screen,
 * as the tb_search_keyword extra, to TaoBaoSearchActivity, which lists only the stub's matching
 * goods. openSearch reaches the first screen through the main screen's shop tab as a shopper
 * would. One test starts the results screen straight from an extra and searches again in place,
 * with a search started while another is still loading. Another checks that an empty query starts
 * nothing.
 */
package com.prirara.voice.box.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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


@RunWith(RobolectricTestRunner.class)
public class TaoBaoSearchTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
    }

    // Taps the shop tab's search bar, as a shopper does.
    private TaoBaoSearchFirstActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View shop = ShopTabTest.openShop(main);
        // The tab's own goods are loaded first, so no request of this screen outlives the test.
        Screens.waitFor(() -> Screens.describe(main).contains("月销量 3200"));
        // The search bar only starts the first search screen; no search runs yet.
        shop.findViewById(R.id.search_text_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TaoBaoSearchFirstActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the search screen built from the intent the shop tab started.
        return Robolectric.buildActivity(TaoBaoSearchFirstActivity.class, intent).setup().get();
    }

    @Test
    public void searchingAWordListsTheGoodsThatMatch() {
        TaoBaoSearchFirstActivity first = openSearch();
        ((EditText) first.findViewById(R.id.tb_search_edit1)).setText("耳机");
        // The search button hands the typed word to the results screen as an intent extra.
        first.findViewById(R.id.tb_search_btn).performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals("耳机", intent.getStringExtra("tb_search_keyword"));

        TaoBaoSearchActivity results = Robolectric.buildActivity(TaoBaoSearchActivity.class, intent).setup().get();
        Screens.waitFor(() -> Screens.describe(results).contains("蓝牙耳机"));
        String screen = Screens.describe(results);
        assertFalse(screen, screen.contains("U盘") || screen.contains("保温杯"));
        // Among the stub's goods, only one matches "耳机".
        assertEquals(1, results.totalList.size());
    }

    @Test
    public void aSecondSearchListsOnlyItsOwnGoods() {
        // The results screen needs only the keyword extra, so this test starts it directly without
        // the first screen.
        Intent intent = new Intent().putExtra("tb_search_keyword", "收纳");
        TaoBaoSearchActivity results = Robolectric.buildActivity(TaoBaoSearchActivity.class, intent).setup().get();
        Screens.waitFor(() -> Screens.describe(results).contains("收纳盒"));

        results.searchEdit.setText("保温杯");
        results.findViewById(R.id.search_goods_btn).performClick();
        // Waits for the padded, line-ended form, because the bare word is also in the search box
        // just set.
        Screens.waitFor(() -> Screens.describe(results).contains("  保温杯\n"));
        String screen = Screens.describe(results);
        assertFalse(screen, screen.contains("收纳盒"));

        // A search started while the one before is still loading replaces it.
        results.searchEdit.setText("收纳");
        results.findViewById(R.id.search_goods_btn).performClick();
        results.searchEdit.setText("U盘");
        results.findViewById(R.id.search_goods_btn).performClick();
        // Only the last of the two quick searches may decide the list, so no 收纳盒 row from the
        // earlier one may remain.
        Screens.waitFor(() -> Screens.describe(results).contains("  U盘\n"));
        screen = Screens.describe(results);
        assertFalse(screen, screen.contains("收纳盒"));
    }

    @Test
    public void anEmptyQueryIsRefused() {
        TaoBaoSearchFirstActivity first = openSearch();
        // With the box left empty, the button starts no screen and the search box stays on screen.
        first.findViewById(R.id.tb_search_btn).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(first.findViewById(R.id.tb_search_edit1).isShown());
    }
}
