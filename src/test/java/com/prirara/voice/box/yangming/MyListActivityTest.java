/*
 * Robolectric tests of the list of saved works against the test backend from the Backend rule.
 * They cover playback, rename, delete, MP3 export and share. Each test starts from exactly two
 * works, "早安" and "晚安", saved through Works on an added external dir. The helpers fill the
 * ListView by hand and tap views inside a row or inside the dialog that a row's more button opens.
 * Export checks compare the MP3 decoded with JLayer against the length of the source WAV. They
 * read the encoder delay and padding from the LAME tag for this.
 */
package com.prirara.voice.box.yangming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.Works;
import com.prirara.voice.box.activity.PlayingActivity;
import com.prirara.voice.box.voice.audio.AudioInfoDao;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;
import unnamed.AudioPlayManager;
import unnamed.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * The first work saved; its file path is needed for the delete and export checks.
     */
    private TtsAudioBean morning;

    @Before
    public void twoWorks() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Works.clear();
        // Saved with 16000 * 3 + 100 as its length, just over three seconds at 16 kHz; its row
        // shows 00:03.
        morning = Works.save("早安", 16000 * 3 + 100);
        Works.save("晚安", 16000);
        AudioPlayManager.getInstance().init();
    }

    private MyListActivity open() {
        return Robolectric.buildActivity(MyListActivity.class).setup().get();
    }

    /**
     * ListView lays out no children under Robolectric until populateItems runs. After that, the
     * child index equals the row index, so the titles come back in display order.
     */
    private List<String> titles(MyListActivity activity) {
        ListView list = activity.findViewById(R.id.audio_list);
        shadowOf(list).populateItems();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_txt)).getText().toString());
        }
        return titles;
    }

    private void tapInRow(MyListActivity activity, int row, int id) {
        ListView list = activity.findViewById(R.id.audio_list);
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(id).performClick();
    }

    /**
     * The more button opens a dialog; the latest dialog is taken to be that one, so this must run
     * straight after the tap.
     */
    private void tapInMoreDialog(MyListActivity activity, int row, int id) {
        tapInRow(activity, row, R.id.my_list_more_layout);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void rename(MyListActivity activity, int row, String title) {
        tapInMoreDialog(activity, row, R.id.mylist_rename_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tts_title_edit)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main looper, so the list and storage are
        // updated before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the export confirmation to be the latest dialog, so it follows the export or share
     * tap that opened it.
     */
    private void confirmExport() {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the all-files-access app op for this app's uid and package; the export path reads this
     * mode before it writes.
     */
    private static void setAllFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void listsWorksAndPlaysTappedOne() {
        MyListActivity activity = open();
        // The work saved second is listed first, so row 1 is "早安".
        assertEquals(List.of("晚安", "早安"), titles(activity));
        ListView list = activity.findViewById(R.id.audio_list);
        assertEquals("00:03", ((TextView) list.getChildAt(1).findViewById(R.id.during_txt)).getText().toString());

        shadowOf(list).performItemClick(1);
        // Playback starts asynchronously, so the test waits before checking which audio is
        // current.
        Screens.waitFor(() -> AudioPlayManager.getInstance().isPlaying());
        assertEquals("早安", AudioPlayManager.getInstance().getCurrentAudio().getTitle());
        assertEquals(PlayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameKeepsOneRecordUnderTheNewTitle() {
        MyListActivity activity = open();
        // Row 1 ("早安") is renamed. The renamed work then heads the list, and storage still holds
        // exactly two records.
        rename(activity, 1, "午安");
        assertEquals(List.of("午安", "晚安"), titles(activity));
        List<String> stored = new ArrayList<>();
        for (TtsAudioBean bean : AudioInfoDao.getInstance().load()) {
            stored.add(bean.getTitle());
        }
        assertEquals(2, stored.size());
        assertTrue(stored.containsAll(List.of("午安", "晚安")));
    }

    @Test
    public void deleteRemovesRowAtOnceAndFileAtNextLoad() throws Exception {
        MyListActivity activity = open();
        // Deleting row 1 removes the row and the stored record at once. The WAV file itself is
        // still on disk afterwards.
        tapInMoreDialog(activity, 1, R.id.mylist_delete_layout);
        assertEquals(List.of("晚安"), titles(activity));
        assertEquals(1, AudioInfoDao.getInstance().load().size());
        assertTrue(new File(morning.getPath()).exists());

        // Builds a new TtsAudioManager through its private constructor and puts it in the
        // singleton holder. Its start-up load is what deletes the orphaned file and leaves one
        // audio.
        Constructor<TtsAudioManager> load = TtsAudioManager.class.getDeclaredConstructor();
        load.setAccessible(true);
        TtsAudioManager.InstanceHolder.instance = load.newInstance();
        assertFalse(new File(morning.getPath()).exists());
        assertEquals(1, TtsAudioManager.getInstance().getAudios().size());
    }

    @Test
    public void exportChargesAndWritesMp3OfTheWavLength() throws Exception {
        Screens.login("13800000000", "123456");
        MyListActivity activity = open();
        tapInRow(activity, 1, R.id.my_list_export_layout);
        confirmExport();
        String mp3 = StorageUtil.getExportPath() + "早安.mp3";
        // The success toast names the full export path. The cost shows as a separate toast of 20
        // units, hence showedToast rather than the latest toast.
        Screens.waitFor(() -> ("导出mp3成功，目录：" + mp3).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("-20个声贝"));

        // The WAV data is 16-bit mono after a 44-byte header, so its sample count is (length - 44)
        // / 2.
        int wavSamples = (int) ((new File(morning.getPath()).length() - 44) / 2);
        // The tolerance 576 is one MPEG-1 Layer III granule, so the MP3 may differ from the WAV by
        // less than one granule.
        assertTrue(Math.abs(decodedSamples(mp3) - wavSamples) < 576);

        tapInRow(activity, 1, R.id.my_list_export_layout);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second export of the same title shows a dialog saying a same-named audio already
        // exists locally, instead of exporting again.
        assertTrue(((TextView) again.findViewById(android.R.id.message)).getText().toString().contains("本地已有同名音频"));
    }

    @Test
    public void exportIsRefusedWithoutFileAccessOrCoins() {
        Screens.login("13900000000", "654321");
        // With all-files access ignored, confirming the export sends the user to the system screen
        // that grants it.
        setAllFilesAccess(AppOpsManager.MODE_IGNORED);
        MyListActivity activity = open();
        tapInRow(activity, 0, R.id.my_list_export_layout);
        confirmExport();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        tapInRow(activity, 0, R.id.my_list_export_layout);
        // With access allowed, this account gets the shortage toast (export needs 20) right on the
        // tap, before any confirm dialog.
        assertEquals("当前声贝不足，音频导出需要20声贝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareExportsThenTakesTheWeChatNotInstalledPath() {
        Screens.login("13800000000", "123456");
        MyListActivity activity = open();
        // WeChat is absent under Robolectric, so sharing takes the not-installed branch after it
        // exports.
        assertFalse(activity.wxApi.isWXAppInstalled());
        tapInMoreDialog(activity, 0, R.id.mylist_share_layout);
        confirmExport();
        File mp3 = new File(StorageUtil.getExportPath() + "晚安.mp3");
        // Waits for the file and for the loading dialog to close. Only then are the export's
        // toasts final.
        Screens.waitFor(() -> mp3.exists() && !MyListActivity.getLoadingDialog(activity).isShowing());
        assertEquals("-20个声贝", ShadowToast.getTextOfLatestToast());
        // Sharing exports without the export success toast and starts no other activity.
        assertFalse(ShadowToast.showedToast("导出mp3成功，目录：" + mp3.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Samples a decoder reads back past the LAME tag frame, less the encoder delay and padding the tag records.
    private static long decodedSamples(String mp3) throws Exception {
        byte[] head = new byte[1024];
        try (InputStream in = new FileInputStream(mp3)) {
            in.read(head);
        }
        // The LAME tag keeps the encoder delay and padding as two 12-bit fields in the three bytes
        // 21 bytes past "LAME". For example, bytes 0x24 0x00 0x5A give a delay of 0x240 = 576 and
        // a padding of 0x05A = 90.
        int d = new String(head, "ISO-8859-1").indexOf("LAME") + 21;
        int delay = ((head[d] & 0xff) << 4) | ((head[d + 1] & 0xff) >> 4);
        int padding = ((head[d + 1] & 0x0f) << 8) | (head[d + 2] & 0xff);
        long samples = 0;
        try (InputStream in = new FileInputStream(mp3)) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            for (int frame = 0; (header = bitstream.readFrame()) != null; frame++) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                // Frame 0 is the info frame carrying the LAME tag, not audio, so it is skipped.
                // The buffer length counts interleaved values, so dividing by channels gives
                // samples per channel.
                if (frame > 0) {
                    samples += buffer.getBufferLength() / buffer.getChannelCount();
                }
                bitstream.closeFrame();
            }
        }
        return samples - delay - padding;
    }
}
