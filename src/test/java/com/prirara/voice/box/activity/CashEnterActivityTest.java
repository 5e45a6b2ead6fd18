/*
 * Drives the voucher screen against the stub backend after logging in as account 10001: a code is
 * typed into the entry field and the button is tapped. A success is checked on the server side,
 * through the ServerState coin total and the latest bill. A refusal is checked by its toast and by
 * the screen staying open.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

import stub.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class CashEnterActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
    }

    /**
     * Builds a fresh screen for each submission and returns it while its request may still be
     * running, so callers wait on isFinishing or on the toast before asserting.
     */
    private CashEnterActivity submit(String cashId) {
        CashEnterActivity screen = Robolectric.buildActivity(CashEnterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.invite_code_enter_edit)).setText(cashId);
        screen.findViewById(R.id.invite_code_enter_btn).performClick();
        return screen;
    }

    @Test
    public void aVoucherIsExchangedForItsCoins() {
        CashEnterActivity screen = submit("VBCASH100");
        Screens.waitFor(screen::isFinishing);
        assertEquals("代金券兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, ServerState.coins(backend.server, "10001"));
        assertTrue(ServerState.latestBill(backend.server, "10001").contains("代金券兑换"));
    }

    @Test
    public void emptyUnknownAndUsedVouchersAreRefusedAndTheScreenStays() {
        // The empty code is refused before any request is made, so its toast is read at once
        // without waiting.
        CashEnterActivity empty = submit("");
        assertEquals("代金券输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        CashEnterActivity unknown = submit("VBCASH999");
        Screens.waitFor(() -> "代金券兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());

        // Redeems VBCASH200 once and waits for that screen to close, so the next submission of the
        // same code is a reuse.
        Screens.waitFor(submit("VBCASH200")::isFinishing);
        CashEnterActivity used = submit("VBCASH200");
        Screens.waitFor(() -> "代金券兑换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(used.isFinishing());
        // 300 is the balance after a single VBCASH200 credit; had the reused code or the unknown
        // one been accepted, the total would be higher.
        assertEquals(300, ServerState.coins(backend.server, "10001"));
    }
}
