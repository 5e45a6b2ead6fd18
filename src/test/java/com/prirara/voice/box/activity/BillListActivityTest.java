package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CoinApi;

@RunWith(RobolectricTestRunner.class)
public class BillListActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // The coin calls and the bill list both need a logged-in user.
        Screens.login("13800000000", "123456");
    }

    @Test
    public void billsComePageByPageAsTheListIsScrolledToItsEnd() {
        // 25 bills, newest first: 24 news rewards, then the oldest, one speaker purchase.
        AtomicInteger done = new AtomicInteger();
        CoinApi.requestConsumeCoin("4", (success, coin) -> done.incrementAndGet());
        // The purchase is waited on before any reward is made, so it is the oldest bill.
        Screens.waitFor(() -> done.get() == 1);
        for (int i = 0; i < 24; i++) {
            // The 24 rewards run concurrently, and each callback adds to the shared counter.
            CoinApi.requestEarnCoin(1, (success, coin) -> done.incrementAndGet());
        }
        Screens.waitFor(() -> done.get() == 25);
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        RecyclerView list = bills.findViewById(R.id.bill_list);
        // The first page holds 20 bills.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("收入", text(list, 0, R.id.bill_type));
        assertEquals("+10", text(list, 0, R.id.bill_number));
        assertEquals("阅读头条", text(list, 0, R.id.bill_reason));

        // Reaching the last row requests the next page, which adds the remaining 5 to make 25.
        scrollToEnd(list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("支出", text(list, 24, R.id.bill_type));
        assertEquals("-10", text(list, 24, R.id.bill_number));
        assertEquals("使用专业主播", text(list, 24, R.id.bill_reason));

        scrollToEnd(list);
        // With no more pages, the end-of-list scroll only shows the toast, and the count stays at
        // 25.
        Screens.waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    // A downward fling from the top that comes to rest on the last row.
    private static void scrollToEnd(RecyclerView list) {
        // The list jumps to the top first, so the smooth scroll that follows travels down to the
        // end.
        list.scrollToPosition(0);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static String text(RecyclerView list, int position, int id) {
        // The position is brought on screen so its view holder exists before the row is read.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
