/*
 * Tests the news tab of MainActivity against the stub backend. Its list's rows are turned into
 * plain labels, so the whole list, including rows not on screen, can be compared with expected
 * titles. The first test checks the tab titles, the ad in the third row, and that scrolling to the
 * footer appends the next page. The second checks that with the server stopped, a new MainActivity
 * still shows the stored first page, without an ad, and shows the failure toast.
 */
package com.prirara.voice.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
    }

    /**
     * Shared with other tests in this package; finds the tab by title and returns its list without
     * waiting for data.
     */
    static RecyclerView openNewsList(MainActivity main) {
        int tab = main.titles.indexOf("头条");
        main.viewPager.setCurrentItem(tab);
        View page = main.fragments.get(tab).getView();
        return page.findViewById(R.id.class_round_list);
    }

    // The list's rows: an article's title, "ad" for an ad row, "footer" for the loading footer.
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type == 0) {
                // Each article is bound into a fresh holder, so titles are read even for positions
                // that have no view on screen.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                rows.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
            } else {
                // Any type other than 0 or 1 is labelled as the footer.
                rows.add(type == 1 ? "ad" : "footer");
            }
        }
        return rows;
    }

    @Test
    public void newsTabListsTheCategoryWithAnAdAndPagesAtTheEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the last three tab titles are fixed here.
        assertEquals(Arrays.asList("头条", "商城", "我的"), main.titles.subList(main.titles.size() - 3, main.titles.size()));
        RecyclerView list = openNewsList(main);
        // The expected list below has the ad in third place, so the wait lasts until that row
        // exists.
        Screens.waitFor(() -> rows(list).contains("ad"));
        String screen = Screens.describe(main);
        // The screen text is the failure message, so a mismatch shows what was on screen.
        assertTrue(screen, screen.contains("[综合新闻]") && screen.contains("城市公园新增健身步道") && screen.contains("本地新闻"));
        assertEquals(Arrays.asList("城市公园新增健身步道", "图书馆延长开放时间", "ad", "地铁新线开通试运营", "夏季用电高峰提示",
                "社区开展义诊活动", "农产品展销会开幕", "青少年编程比赛举行", "博物馆推出夜场", "footer"), rows(list));

        // Scrolling to the last position, the footer, makes the list request the next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitFor(() -> rows(list).contains("气象台发布降雨预报"));
        List<String> rows = rows(list);
        // The newly loaded article is inserted before the footer, after the previous last article.
        assertEquals(Arrays.asList("博物馆推出夜场", "气象台发布降雨预报", "footer"), rows.subList(rows.size() - 3, rows.size()));
    }

    @Test
    public void aFailedFirstPageShowsTheLastListStored() {
        // The first screen loads the list from the server, which also leaves a stored copy.
        RecyclerView loaded = openNewsList(Robolectric.buildActivity(MainActivity.class).setup().get());
        Screens.waitFor(() -> rows(loaded).contains("博物馆推出夜场"));
        assertFalse(ShadowToast.showedToast("数据返回失败"));
        // With the server gone, only the stored copy can fill the second screen.
        backend.server.stop();
        RecyclerView cached = openNewsList(Robolectric.buildActivity(MainActivity.class).setup().get());
        Screens.waitFor(() -> rows(cached).contains("博物馆推出夜场"));
        assertTrue(ShadowToast.showedToast("数据返回失败"));
        assertEquals(Arrays.asList("城市公园新增健身步道", "图书馆延长开放时间", "地铁新线开通试运营", "夏季用电高峰提示",
                "社区开展义诊活动", "农产品展销会开幕", "青少年编程比赛举行", "博物馆推出夜场", "footer"), rows(cached));
    }
}
