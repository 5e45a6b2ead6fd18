/*
 * Robolectric tests of TtsActivity2, the text-to-speech editor, against the stub backend. Text is
 * typed, a speaker, text sample, speed or pause is chosen, and the tests play or save. Saved works
 * are checked through TtsAudioManager and the DAO, and WAV files are read back for header fields,
 * length and silence. Helpers open the speaker picker and return its pick as an activity result;
 * saveWork enters a title and waits for the editor to close. Other tests cover refusals for empty
 * text, an unknown speaker, denied storage, too few coins and a used-up daily quota.
 */
package com.prirara.voice.box.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.activity.RewardVideoActivity;
import com.prirara.voice.box.activity.SelectSpeekerActivity;
import com.prirara.voice.box.activity.SelectTextSampleActivity;
import com.prirara.voice.box.login.UserManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import stub.server.ServerState;

import unnamed.AudioFileUtil;
import unnamed.NetworkChecker;
import unnamed.TextSampleFragment;
import unnamed.TtsManager;

@RunWith(RobolectricTestRunner.class)
public class TtsActivity2Test {
    /**
     * More than 100 characters long, so saving it incurs the long-text charge.
     */
    private static final String LONG_TEXT = "新店开业，全场八折，买二送一，欢迎新老顾客光临选购！新鲜水果到店啦，香甜可口，十元三斤，走过路过不要错过。"
            + "新春佳节，祝您和家人身体健康，万事如意，阖家幸福！月圆人团圆，祝您中秋快乐，花好月圆。本店即将打烊，请顾客朋友们带好随身物品。";
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        TtsScreens.prepareEditor();
    }

    private static TtsActivity2 openEditor() {
        return Robolectric.buildActivity(TtsActivity2.class).setup().get();
    }

    /**
     * The editor's request goes into request[0] so the pick can be returned against it; tab picks
     * the speaker category page.
     */
    private static SelectSpeekerActivity openSpeakers(TtsActivity2 tts, Intent[] request, int tab) {
        tts.findViewById(R.id.people_layout).performClick();
        request[0] = shadowOf(tts).getNextStartedActivity();
        assertEquals(SelectSpeekerActivity.class.getName(), request[0].getComponent().getClassName());
        SelectSpeekerActivity picker = Robolectric.buildActivity(SelectSpeekerActivity.class, request[0]).setup().get();
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return picker;
    }

    // Picks a speaker in the speaker screen, confirming the coin notice a professional speaker brings.
    private static void pickSpeaker(TtsActivity2 tts, int tab, String name) {
        Intent[] request = new Intent[1];
        SelectSpeekerActivity picker = openSpeakers(tts, request, tab);
        TtsScreens.row(picker, R.id.speeker_name, name).findViewById(R.id.speeker_select).performClick();
        Dialog notice = TtsScreens.showingDialog();
        // Only a professional speaker brings the coin notice, so the dialog is confirmed only when
        // one shows.
        if (notice instanceof AlertDialog) {
            ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TtsScreens.returnResult(tts, request[0], picker);
    }

    private static void saveWork(TtsActivity2 tts, String text, String title) {
        tts.rawTextEdit.setText(text);
        // right_txt is the save action; it asks for a title, and the editor closes once the work
        // is stored.
        tts.findViewById(R.id.right_txt).performClick();
        TtsScreens.enterTitle(title);
        Screens.waitFor(tts::isFinishing);
    }

    @Test
    public void twoTextsWithTwoSpeakersAreSavedAsWorksAndCharged() throws Exception {
        // The first work keeps the default speaker, xiaoyan.
        saveWork(openEditor(), LONG_TEXT, "作品一");
        assertTrue(ShadowToast.showedToast("音频保存成功"));
        TtsActivity2 second = openEditor();
        // Tab 1 holds 超哥, whose host id is x2_chaoge.
        pickSpeaker(second, 1, "超哥");
        saveWork(second, "欢迎光临", "作品二");

        List<TtsAudioBean> works = TtsAudioManager.getInstance().getAudios();
        assertEquals(2, works.size());
        assertEquals(2, AudioInfoDao.getInstance().load().size());
        // Works are listed newest first.
        assertEquals("作品二", works.get(0).getTitle());
        assertEquals("x2_chaoge", works.get(0).getSettings().getHostId());
        assertEquals("作品一", works.get(1).getTitle());
        assertEquals("xiaoyan", works.get(1).getSettings().getHostId());
        assertEquals(LONG_TEXT, works.get(1).getRawText());
        for (TtsAudioBean work : works) {
            File file = new File(work.getPath());
            // Checks fields of the canonical 44-byte WAV header: chunk id at 0, format 1 (PCM) at
            // 22, sample rate at 24, bits per sample at 34, data size at 40.
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(0x46464952, wav.getInt(0));
            assertEquals(1, wav.getShort(22));
            assertEquals(16000, wav.getInt(24));
            assertEquals(16, wav.getShort(34));
            assertEquals(file.length() - 44, wav.getInt(40));
            // 16 kHz mono 16-bit is 16000 × 2 = 32000 bytes per second, so a 320000-byte file
            // lasts 10 seconds.
            assertEquals(file.length() / 32000f, work.getDuring(), 0.001f);
        }
        assertTrue(works.get(1).getDuring() > 10 * works.get(0).getDuring());
        // Text over 100 characters and the professional speaker cost 10 coins each.
        Screens.waitFor(() -> ShadowToast.showedToast("-10个声贝"));
        // Two charges of 10 take the balance from 100 to 80.
        assertEquals(80, ServerState.coins(backend.server, "10001"));
    }

    @Test
    public void emptyTextAndAnUnavailableSpeakerAreRefused() {
        TtsActivity2 tts = openEditor();
        tts.findViewById(R.id.right_txt).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Empty text is refused before the title dialog is shown.
        assertNull(TtsScreens.showingDialog());

        tts.findViewById(R.id.play_layout).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("内容为空"));

        tts.rawTextEdit.setText("你好");
        // A speaker id the server does not know.
        tts.speakerValue = "nobody";
        tts.findViewById(R.id.play_layout).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("该主播暂时不可用，请先使用其他主播！"));
        // No work is stored after either refusal.
        assertTrue(TtsAudioManager.getInstance().getAudios().isEmpty());
    }

    @Test
    public void refusedStorageOpensTheSettingsDialogOnAScreenTheAppDeclares() {
        // Storage write is denied before the editor opens, so its permission request fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TtsActivity2 tts = openEditor();
        ShadowActivity.PermissionsRequest asked = shadowOf(tts).getLastRequestedPermission();
        // From here Robolectric refuses to start activities that the manifest does not declare.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The results array holds two denials, one for each permission the editor is expected to
        // ask for.
        tts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Intent settings = shadowOf(tts).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        // The holder activity shows the settings dialog itself.
        assertTrue(TtsScreens.showingDialog() instanceof AlertDialog);
    }

    @Test
    public void aPickedTextSampleFillsTheEditor() {
        TtsActivity2 tts = openEditor();
        tts.findViewById(R.id.text_sample_layout).performClick();
        Intent request = shadowOf(tts).getNextStartedActivity();
        SelectTextSampleActivity samples = Robolectric.buildActivity(SelectTextSampleActivity.class, request).setup().get();
        TtsScreens.row(samples, R.id.text_sample_title, "水果店").findViewById(R.id.select_text_sample_btn).performClick();
        TtsScreens.returnResult(tts, request, samples);
        // The 水果店 sample replaces the editor's text, and its title is kept as well.
        assertEquals("新鲜水果到店啦，香甜可口，十元三斤，走过路过不要错过。", tts.rawTextEdit.getText().toString());
        assertEquals("水果店", tts.textSampleTitle);

        // An answer that comes after the list was left is dropped quietly.
        ActivityController<SelectTextSampleActivity> left = Robolectric.buildActivity(SelectTextSampleActivity.class, request).setup();
        // The fragment is taken before destroy, after which the fragment manager no longer lists
        // it.
        TextSampleFragment fragment = (TextSampleFragment) left.get().getSupportFragmentManager().getFragments().get(0);
        left.pause().stop().destroy();
        fragment.parseResponse("{\"code\":200,\"data\":[]}");
        Screens.waitFor(() -> true);
    }

    @Test
    public void aSpeakerIsPreviewedThenPicked() {
        TtsActivity2 tts = openEditor();
        Intent[] request = new Intent[1];
        SelectSpeekerActivity picker = openSpeakers(tts, request, 2);
        TtsScreens.row(picker, R.id.speeker_name, "小琪").findViewById(R.id.speeker_play).performClick();
        // Preview needs the sample file downloaded and playback started.
        Screens.waitFor(() -> AudioFileUtil.getSampleFile("xiaoqi") != null && picker.speaking);
        assertEquals("xiaoqi", picker.currentVoice);
        // Previewing does not change the synthesis speaker; only the pick below does.
        assertEquals("xiaoyan", TtsManager.getInstance().getParams().getSpeaker());

        TtsScreens.row(picker, R.id.speeker_name, "小琪").findViewById(R.id.speeker_select).performClick();
        // 小琪 brings no coin notice.
        assertFalse(TtsScreens.showingDialog() instanceof AlertDialog);
        TtsScreens.returnResult(tts, request[0], picker);
        assertEquals("xiaoqi", tts.speakerValue);
        assertEquals("xiaoqi", TtsManager.getInstance().getParams().getSpeaker());
        assertNotNull(AudioFileUtil.getSampleFile("xiaoqi"));
    }
    @Test
    public void tooFewCoinsOrAUsedUpDailyQuotaRefuseTheWork() {
        // Clears the setUp login so a second account, one with fewer coins, can log in.
        UserManager.getInstance().setUserNull();
        Screens.login("13900000000", "654321");
        TtsActivity2 tts = openEditor();
        tts.rawTextEdit.setText(LONG_TEXT);
        tts.findViewById(R.id.right_txt).performClick();
        // LONG_TEXT costs 10 coins, more than this account holds, so saving stops before the title
        // dialog.
        Screens.waitFor(() -> ShadowToast.showedToast("声贝不足！"));
        assertNull(TtsScreens.showingDialog());

        for (int i = 0; i < 10; i++) {
            // Ten recorded syntheses use up the day's quota.
            NetworkChecker.recordSynthesis(tts);
        }
        tts.findViewById(R.id.play_layout).performClick();
        AlertDialog quota = (AlertDialog) TtsScreens.showingDialog();
        // Confirming the quota dialog offers a reward video instead of synthesis.
        quota.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> shadowOf(tts).peekNextStartedActivity() != null);
        assertEquals(RewardVideoActivity.class.getName(), shadowOf(tts).getNextStartedActivity().getComponent().getClassName());
        assertNull(TtsManager.getInstance().getCurrentAudio());
    }

    @Test
    public void speedAndPausesShapeTheSpeech() throws Exception {
        TtsActivity2 tts = openEditor();
        tts.rawTextEdit.setText("你好");
        tts.findViewById(R.id.play_layout).performClick();
        Screens.waitFor(tts::isPlaying);
        // Length in samples of "你好" at the default speed, the baseline for the checks below.
        int normal = TtsScreens.samples(TtsManager.getInstance().getCurrentAudio().getPath()).length;
        Screens.waitFor(() -> !tts.isPlaying());

        tts.findViewById(R.id.speed_layout).performClick();
        ((SeekBar) tts.findViewById(R.id.speed_seekbar)).setProgress(100);
        tts.findViewById(R.id.tts_speed_confirm).performClick();
        // Speed is stored in shared preferences, so it also holds for later plays.
        assertEquals(100, tts.getSharedPreferences("com.yangming.speedtts", 0).getInt("tts_speed", 0));
        tts.findViewById(R.id.tingdun_layout).performClick();
        ((SeekBar) tts.findViewById(R.id.tingdun_seekbar)).setProgress(50);
        tts.rawTextEdit.setSelection(1);
        tts.findViewById(R.id.insert_tingdun).performClick();
        // Setting 50 on the pause bar gives a one-second pause, inserted at the cursor after the
        // first character.
        assertEquals("你[1.0秒]好", tts.rawTextEdit.getText().toString());

        tts.findViewById(R.id.play_layout).performClick();
        Screens.waitFor(() -> tts.isPlaying() && TtsManager.getInstance().getCurrentAudio().getRawText().contains("秒"));
        short[] paused = TtsScreens.samples(TtsManager.getInstance().getCurrentAudio().getPath());
        // Speed 100 halves the speech and the pause adds one second of 16000 samples: for normal =
        // 24000 that is 12000 + 16000 = 28000.
        assertEquals(normal / 2 + 16000, paused.length);
        // The one-second pause is fully silent inside the window from 0.15 to 1.05 seconds.
        assertEquals(0, TtsScreens.rms(paused, 0.15, 1.05), 0);

        // Every pause is kept, also after another bracket and after an earlier pause.
        Screens.waitFor(() -> !tts.isPlaying());
        tts.rawTextEdit.setText("[你][1.0秒]好[1.0秒]");
        tts.findViewById(R.id.play_layout).performClick();
        Screens.waitFor(() -> tts.isPlaying() && TtsManager.getInstance().getCurrentAudio().getRawText().startsWith("[你]"));
        // Two one-second pauses add 2 × 16000 = 32000 samples to the plain speech length.
        assertEquals(normal + 32000, TtsScreens.samples(TtsManager.getInstance().getCurrentAudio().getPath()).length);
    }
}
