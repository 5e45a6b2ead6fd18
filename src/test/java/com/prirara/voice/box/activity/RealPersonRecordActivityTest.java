/*
 * Records a take on the real-person recording screen with a fake microphone, plays it back and
 * saves it under a title, then checks the result. The saved work must be marked as a recording and
 * last over 0.4 s, and its file must be a WAV with a correct data length. Saving before any
 * recording must show a no-file toast instead. Destroying the screen must leave the player it used
 * with no pending progress message.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import unnamed.MediaPlayerWrapper;

@RunWith(RobolectricTestRunner.class)
public class RealPersonRecordActivityTest {
    /**
     * Title under which the take is saved and later looked up.
     */
    private static final String TITLE = "我的录音";

    @Before
    public void setUp() {
        // A work left under this title would make the lookup after saving find the wrong entry, so
        // it is removed first.
        TtsAudioBean old = TtsAudioManager.getInstance().getTtsRecord(TITLE);
        if (old != null) {
            TtsAudioManager.getInstance().removeTstRecord(old);
        }
        // The microphone: a square wave, delivered in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Sleeps 1000 ms for every 32000 bytes asked for: 3200 bytes take 100 ms. That
                // keeps a 600 ms hold from producing far more audio than its real length.
                SystemClock.sleep(size * 1000L / 32000);
                for (int i = 0; i < size; i++) {
                    // Alternates runs of 40 bytes: bytes 0 to 39 are 0x20, 40 to 79 are 0xE0, and
                    // so on, so the data is never silence.
                    data[offset + i] = (byte) ((i / 40) % 2 == 0 ? 0x20 : 0xE0);
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Sends a single touch with the same down and event time straight to the record button, which
     * is how holding and releasing it is simulated.
     */
    private static void touch(RealPersonRecordActivity activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.recordButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void holdingRecordThenSavingAddsTheRecordingAsAWork() throws Exception {
        ActivityController<RealPersonRecordActivity> screen = Robolectric.buildActivity(RealPersonRecordActivity.class).setup();
        RealPersonRecordActivity activity = screen.get();
        activity.findViewById(R.id.save).performClick();
        // Saving with nothing recorded only shows this toast.
        assertEquals("无录音文件", ShadowToast.getTextOfLatestToast());

        touch(activity, MotionEvent.ACTION_DOWN);
        long start = System.currentTimeMillis();
        // Holds for more than 600 ms of wall time, giving the fake microphone time to deliver
        // real-time audio.
        Screens.waitFor(() -> System.currentTimeMillis() - start > 600);
        touch(activity, MotionEvent.ACTION_UP);
        activity.findViewById(R.id.play_ly).performClick();
        // The player is captured now because the screen finishes after saving and is destroyed at
        // the end.
        MediaPlayerWrapper player = activity.audioPlayer;

        activity.findViewById(R.id.save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tts_title_edit)).setText(TITLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the save posted to the main thread before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("音频保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        TtsAudioBean work = TtsAudioManager.getInstance().getTtsRecord(TITLE);
        assertNotNull(work);
        assertTrue(work.isRecord());
        File file = new File(work.getPath());
        assertTrue(work.getDuring() > 0.4f);
        byte[] header = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(header);
        }
        assertEquals("RIFF", new String(header, 0, 4, StandardCharsets.US_ASCII));
        // Reads bytes 40 to 43 as an unsigned little-endian 32-bit value; for example, 00 4B 00 00
        // gives 0x4B00 = 19200. The cast to long keeps the top byte's shift from going negative.
        long dataLen = (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (long) (header[43] & 0xff) << 24;
        // In the 44-byte header layout the value at offset 40 is the data size, so it must equal
        // everything after the header.
        assertEquals(file.length() - 44, dataLen);
        assertFalse(dataLen == 0);

        // The player that played the take back stops its progress ticks once the screen is gone.
        screen.pause().stop().destroy();
        assertFalse(player.progressHandler.hasMessages(0));
    }
}
