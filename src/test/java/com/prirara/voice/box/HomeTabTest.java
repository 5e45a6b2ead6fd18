package com.prirara.voice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prirara.voice.box.activity.PlayingActivity;
import com.prirara.voice.box.activity.WebViewActivity;
import com.prirara.voice.box.voice.TtsActivity2;
import com.prirara.voice.box.voice.TtsScreens;
import com.prirara.voice.box.yangming.MyListActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AudioPlayManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the text-to-speech editor screens are in a known state before
        // MainActivity is built.
        TtsScreens.prepareEditor();
    }

    private static String text(View root, int id) {
        // Reads the text of the TextView with the given id anywhere under root, as a String for
        // equality checks.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(MainActivity main) {
        // Consumes the next started Intent from the shadow queue, so each call checks a different
        // launch in the order the clicks made them.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aSavedWorkPlaysFromTheHomeListAndThePlayerScreen() throws Exception {
        // 24000 samples at 16 kHz is 1.5 seconds of audio, which the row is expected to show as
        // "00:02".
        Works.save("早安问候", 24000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getPageTitle(0));
        ListView list = main.findViewById(R.id.audio_list);
        // Only the one saved work is in the list.
        assertEquals(1, list.getAdapter().getCount());
        View row = TtsScreens.row(main, R.id.title_txt, "早安问候");
        assertEquals("00:02", text(row, R.id.during_txt));

        row.performClick();
        // Playback starts off the click path, so the test polls the player until it reports
        // playing.
        Screens.waitFor(() -> AudioPlayManager.getInstance().isPlaying());
        // The bottom bar lives in the activity's window, not in the list row, so it is read from
        // the decor view.
        assertEquals("早安问候", text(main.getWindow().getDecorView(), R.id.playing_record_name));
        assertEquals("00:02", text(main.getWindow().getDecorView(), R.id.playing_record_duration));

        main.findViewById(R.id.play_layout).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), player.getComponent().getClassName());
        PlayingActivity playing = Robolectric.buildActivity(PlayingActivity.class, player).setup().get();
        assertEquals("早安问候", text(playing.getWindow().getDecorView(), R.id.playing_title));
        assertEquals("00:02", text(playing.getWindow().getDecorView(), R.id.playing_total));
        // The same toggle that started playback now pauses it, so the wait is for playing to turn
        // false.
        playing.findViewById(R.id.playing_play_pause).performClick();
        Screens.waitFor(() -> !AudioPlayManager.getInstance().isPlaying());
    }

    @Test
    public void bannersAndEntryTilesLeadWhereTheCodeSays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No work is saved in this test, so the home list shows its empty layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_list_empty_layout).getVisibility());
        // The Banner widget holds its ViewPager as the first child.
        ViewPager banners = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // Banners arrive asynchronously from the backend, so the pager has no adapter or pages
        // until the response is handled.
        Screens.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.server.baseUrl() + "pages/banner_0.html", page.getStringExtra("url"));

        main.findViewById(R.id.voice_layout).performClick();
        assertEquals(TtsActivity2.class.getName(), started(main));
        main.findViewById(R.id.more_layout).performClick();
        assertEquals(MyListActivity.class.getName(), started(main));
        main.findViewById(R.id.myself_record_layout).performClick();
        // This tile only shows a toast, and no activity is started.
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.play_layout).performClick();
        // With no saved work the play bar refuses and shows a toast rather than opening the
        // player.
        assertEquals("暂无作品可以播放！", ShadowToast.getTextOfLatestToast());

        // Denying storage after the first voice tap shows that the tile checks the permission on
        // each tap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.voice_layout).performClick();
        // Nothing is queued, because the dialog takes the place of the editor launch.
        assertFalse(shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(TtsScreens.showingDialog() != null);
    }
}
