/*
 * Exercises the invite-code screens for account 10001 against the stub backend. The show screen
 * must display the user's own code and copy it to the clipboard when tapped. The enter screen must
 * reward both users for another user's code and refuse the user's own code, an unknown code, or a
 * second code.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;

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
public class InviteCodeActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        Screens.login("13800000000", "123456");
    }

    /**
     * Opens a new enter screen, types the code and taps confirm; the reply arrives later, so
     * callers wait on the toast or on isFinishing.
     */
    private InviteCodeEnterActivity enter(String code) {
        InviteCodeEnterActivity screen = Robolectric.buildActivity(InviteCodeEnterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.invite_code_enter_edit)).setText(code);
        screen.findViewById(R.id.invite_code_enter_btn).performClick();
        return screen;
    }

    @Test
    public void theOwnCodeIsShownAndCopiedWhenTapped() {
        InviteCodeShowActivity screen = Robolectric.buildActivity(InviteCodeShowActivity.class).setup().get();
        // VB1001 is the code the stub server gives account 10001.
        assertEquals("VB1001", ((TextView) screen.findViewById(R.id.invite_code_show)).getText().toString());
        screen.findViewById(R.id.invite_code_show_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VB1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anotherUsersCodeRewardsBothUsers() {
        InviteCodeEnterActivity screen = enter("VB1002");
        Screens.waitFor(screen::isFinishing);
        assertEquals("邀请码已确认！", ShadowToast.getTextOfLatestToast());
        // After one accepted code, account 10001 holds 150 and account 10002 holds 50, with the
        // invite entry on 10002's latest bill.
        assertEquals(150, ServerState.coins(backend.server, "10001"));
        assertEquals(50, ServerState.coins(backend.server, "10002"));
        assertTrue(ServerState.latestBill(backend.server, "10002").contains("邀请好友"));
    }

    @Test
    public void ownUnknownOrASecondCodeIsRefusedAndTheScreenStays() {
        // Both the user's own code and a code no user has must be refused.
        for (String code : new String[]{"VB1001", "VB9999"}) {
            InviteCodeEnterActivity screen = enter(code);
            Screens.waitFor(() -> "邀请码确认失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
            // Clears the toasts so the next iteration's wait cannot be satisfied by the toast the
            // previous code left.
            ShadowToast.reset();
        }
        // No reset is needed before this wait: the success toast from the accepted VB1002 is the
        // latest, so only a new refusal can match.
        Screens.waitFor(enter("VB1002")::isFinishing);
        InviteCodeEnterActivity again = enter("VB1002");
        Screens.waitFor(() -> "邀请码确认失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // Still 150, so the repeated code paid nothing more.
        assertEquals(150, ServerState.coins(backend.server, "10001"));
    }
}
