/*
 * Saves two works through Works, opens the audio list, and checks three things: the order of its
 * rows, playback from a tapped row, and deletion from a row's slide menu. After deletion, the
 * list, TtsAudioManager and AudioInfoDao must all hold only the remaining work.
 */
package com.prirara.voice.box.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.Works;
import com.prirara.voice.box.voice.audio.AudioInfoDao;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AudioPlayManager;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    @Before
    public void twoWorks() throws Exception {
        // Clears earlier works so the list holds exactly these two.
        Works.clear();
        Works.save("早安", 16000);
        Works.save("晚安", 24000);
        AudioPlayManager.getInstance().init();
    }

    @Test
    public void listsWorksPlaysTappedRowAndDeletesFromSlideMenu() {
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.audio_list);
        assertEquals(2, list.getChildCount());
        // The work saved second is shown in the first row.
        assertEquals("晚安", ((TextView) list.getChildAt(0).findViewById(R.id.title_txt)).getText().toString());
        assertEquals("早安", ((TextView) list.getChildAt(1).findViewById(R.id.title_txt)).getText().toString());

        // Row 1 is the earlier work; tapping its info area starts playback of that work.
        list.getChildAt(1).findViewById(R.id.info_ly).performClick();
        Screens.waitFor(() -> AudioPlayManager.getInstance().isPlaying());
        assertEquals("早安", AudioPlayManager.getInstance().getCurrentAudio().getTitle());

        // Deletes the work in row 0, leaving the one that is playing.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("早安", ((TextView) list.getChildAt(0).findViewById(R.id.title_txt)).getText().toString());
        assertEquals(1, TtsAudioManager.getInstance().getAudios().size());
        assertEquals(1, AudioInfoDao.getInstance().load().size());
        assertEquals("早安", AudioInfoDao.getInstance().load().get(0).getTitle());
    }
}
