/*
 * Robolectric tests of background music in the TTS editor. The music picker lists the stub's
 * online tracks, previews one and downloads the chosen file. It also finds local files through
 * DeviceMediaStore. Picks return to TtsActivity2 as an activity result. Playing text starts a
 * mixing service, which mixWhenAsked runs by hand, and the tests then compare speech and mix
 * samples by length and loudness. Songs are made on the fly as real MP3s with LameEncoder, or
 * written as placeholder bytes where only listing matters.
 */
package com.prirara.voice.box.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import unnamed.StorageUtil;
import unnamed.TtsManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMusicTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        TtsScreens.prepareEditor();
        // Registers the test media index under the "media" authority, which is the authority
        // MediaStore queries use, so the app's lookup of local audio reaches it.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create("media");
    }

    private static File musicFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        // The Music folder may not exist in a fresh test storage, so it is created before any file
        // goes in.
        dir.mkdirs();
        return new File(dir, name);
    }

    // A song as a phone's music folder holds it: an MP3 of a 440 Hz tone, 44.1 kHz stereo.
    private static File mp3(String name, int seconds) throws IOException {
        // 44.1 kHz, 16-bit, two-channel signed little-endian input, encoded at 128 kbit/s.
        LameEncoder encoder = new LameEncoder(new AudioFormat(44100, 16, 2, true, false), 128,
                LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_LOW, false);
        // Four bytes per frame (two channels × two bytes); for 4 seconds that is 44100 × 4 × 4 =
        // 705600 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(44100 * 4 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100 * seconds; i++) {
            // An amplitude of 12000 keeps the tone well under the 16-bit limit of 32767, so it
            // never clips.
            short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 44100));
            // The same sample goes to left and right, making a centered stereo tone.
            pcm.putShort(v).putShort(v);
        }
        byte[] in = pcm.array(), buffer = new byte[encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Feeds the PCM in chunks no larger than the encoder's buffer; the last chunk is cut to
        // what is left.
        for (int off = 0, chunk = encoder.getPCMBufferSize(); off < in.length; off += chunk) {
            out.write(buffer, 0, encoder.encodeBuffer(in, off, Math.min(chunk, in.length - off), buffer));
        }
        // encodeFinish flushes the frames the encoder still holds, without which the file's end
        // would be lost.
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        File file = musicFile(name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static TtsActivity2 openEditor() {
        return Robolectric.buildActivity(TtsActivity2.class).setup().get();
    }

    /**
     * The editor's request intent is written into request[0], so the caller can later return the
     * picker's result against that same request.
     */
    private static SelectBackgroundMusicActivity openMusic(TtsActivity2 tts, Intent[] request) {
        tts.findViewById(R.id.bg_music_layout).performClick();
        request[0] = shadowOf(tts).getNextStartedActivity();
        assertEquals(SelectBackgroundMusicActivity.class.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(SelectBackgroundMusicActivity.class, request[0]).setup().get();
    }

    // Gives the editor a local song the way the local music tab returns one.
    private static void chooseLocal(TtsActivity2 tts, File song) {
        tts.findViewById(R.id.bg_music_layout).performClick();
        Intent request = shadowOf(tts).getNextStartedActivity();
        // 10010 is the request code the editor uses for the picker; the extras mimic a local pick.
        shadowOf(tts).receiveResult(request, 10010, new Intent().putExtra("isOnlineMusic", false).putExtra("music", song.getPath()));
    }

    // Lets the mixing service the synthesis started do its work.
    private static void mixWhenAsked() {
        // Synthesis starts the mixing service asynchronously, so the test first waits for its
        // start to be queued, then runs it.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        TtsScreens.runStartedService();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void onlineMusicIsListedPreviewedPickedAndDownloaded() throws Exception {
        TtsActivity2 tts = openEditor();
        Intent[] request = new Intent[1];
        SelectBackgroundMusicActivity picker = openMusic(tts, request);
        View row = TtsScreens.row(picker, R.id.music_name, "清晨");
        // Category titles are read from the pager indicator's title views, in screen order.
        List<String> categories = TtsScreens.find(picker.getWindow().getDecorView(), v -> v instanceof SimplePagerTitleView)
                .stream().map(BackgroundMusicTest::text).collect(Collectors.toList());
        assertEquals(List.of("轻快", "舒缓"), categories);
        // The stub's track lasts two seconds, shown as "0:02".
        assertEquals("来源：配音盒子  时间：0:02", text(row.findViewById(R.id.music_size)));

        row.findViewById(R.id.play_music_btn).performClick();
        // Preview playback starts after the stream is prepared, so the test waits for the player
        // to be playing.
        Screens.waitFor(() -> picker.mediaPlayer != null && picker.mediaPlayer.isPlaying());
        assertTrue(picker.playing && picker.playingOnline);
        // currentMusic holds the preview's URL, used below to fetch the served bytes for
        // comparison.
        String url = picker.currentMusic;

        row.findViewById(R.id.select_music_btn).performClick();
        TtsScreens.returnResult(tts, request[0], picker);
        Screens.waitFor(() -> ShadowToast.showedToast("在线音乐已下载"));
        try (InputStream served = new URL(url).openStream()) {
            // The download is saved under the app's music folder by track name, byte for byte as
            // served.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(StorageUtil.getMusicDir(), "清晨.mp3").toPath()));
        }
        assertEquals("在线音乐: 清晨.mp3", text(tts.findViewById(R.id.bg_music)));
        assertTrue(tts.isOnlineMusic);

        // An answer that comes after the picker was left is dropped quietly.
        SelectBackgroundMusicActivity left = Robolectric.buildActivity(SelectBackgroundMusicActivity.class, request[0])
                .setup().pause().stop().destroy().get();
        left.onlineFragment.parseBgMusicResponse("{\"code\":200,\"data\":[]}");
        // A condition that is already true still goes through Screens.waitFor, so the test does
        // not end before it returns.
        Screens.waitFor(() -> true);
    }

    @Test
    public void localSongsAreFoundOnTheDevice() throws Exception {
        File song = musicFile("海浪.mp3");
        // Contents are all zeros: listing reads only names and sizes from the media index, never
        // the audio.
        Files.write(song.toPath(), new byte[1024 * 1024]);
        Files.write(musicFile("短铃.mp3").toPath(), new byte[10 * 1024]);
        Files.write(musicFile("录音.wav").toPath(), new byte[1024 * 1024]);
        TtsActivity2 tts = openEditor();
        Intent[] request = new Intent[1];
        SelectBackgroundMusicActivity picker = openMusic(tts, request);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        View row = TtsScreens.row(picker, R.id.music_name, "海浪");
        // Of the three files only the 1 MB MP3 is listed; the 10 KB MP3 and the WAV are left out.
        assertEquals(1, ((ListView) picker.findViewById(R.id.local_music_listv)).getAdapter().getCount());

        row.findViewById(R.id.select_music_btn).performClick();
        TtsScreens.returnResult(tts, request[0], picker);
        assertEquals("本地音乐: " + song.getPath(), text(tts.findViewById(R.id.bg_music)));
        assertFalse(tts.isOnlineMusic);
    }

    @Test
    public void musicPlaysUnderThePausesOfTheSavedWork() throws Exception {
        TtsActivity2 tts = openEditor();
        chooseLocal(tts, mp3("海浪.mp3", 4));
        // The bracket inserts a one-second pause between the two words.
        tts.rawTextEdit.setText("你好[1.0秒]再见");
        tts.findViewById(R.id.play_layout).performClick();
        mixWhenAsked();
        Screens.waitFor(tts::isPlaying);

        TtsAudioBean mixed = TtsManager.getInstance().getCurrentAudio();
        short[] speech = TtsScreens.samples(TtsManager.getInstance().getTempAudioPath(tts.tempName));
        short[] mix = TtsScreens.samples(mixed.getPath());
        // The mix has the speech's own length, so the music is cut to the speech and not the other
        // way round.
        assertEquals(speech.length, mix.length);
        // The window between 0.45 and 1.35 seconds falls inside the pause: silent in the speech
        // alone, loud in the mix.
        assertEquals(0, TtsScreens.rms(speech, 0.45, 1.35), 0);
        assertTrue(TtsScreens.rms(mix, 0.45, 1.35) > 1000);

        tts.findViewById(R.id.right_txt).performClick();
        TtsScreens.enterTitle("配乐作品");
        Screens.waitFor(tts::isFinishing);
        TtsAudioBean work = TtsAudioManager.getInstance().getTtsRecord("配乐作品");
        // Saving keeps the mixed file as the work's audio and marks the work as a mix.
        assertEquals(mixed.getPath(), work.getPath());
        assertTrue(work.isMix());
        // Saving the work costs 10 coins, shown as this toast.
        Screens.waitFor(() -> ShadowToast.showedToast("-10个声贝"));
    }

    @Test
    public void theSettingsScreenMixesWithItsDelays() throws Exception {
        TtsActivity2 tts = openEditor();
        chooseLocal(tts, mp3("海浪.mp3", 5));
        tts.rawTextEdit.setText("你好");
        tts.findViewById(R.id.play_layout).performClick();
        mixWhenAsked();
        Screens.waitFor(tts::isPlaying);
        int speechLength = TtsScreens.samples(TtsManager.getInstance().getTempAudioPath(tts.tempName)).length;

        TtsSettingActivity settings = Robolectric.buildActivity(TtsSettingActivity.class,
                new Intent(tts, TtsSettingActivity.class).putExtra("title", "配乐作品")).setup().get();
        settings.findViewById(R.id.tts_delay_plus).performClick();
        settings.findViewById(R.id.tts_delay_plus).performClick();
        settings.findViewById(R.id.bg_music_delay_plus).performClick();
        // Two taps make a two-second speech delay and one tap a one-second music delay.
        assertEquals("2秒", text(settings.findViewById(R.id.tts_delay_txt)));
        assertEquals("1秒", text(settings.findViewById(R.id.bg_music_delay_txt)));
        settings.findViewById(R.id.audition_txt).performClick();
        mixWhenAsked();
        Screens.waitFor(settings::isPlaying);

        short[] mix = TtsScreens.samples(TtsManager.getInstance().getCurrentAudio().getPath());
        // The audition mix is longer by the two delays: (2 + 1) seconds × 16000 samples = 48000
        // samples.
        assertEquals(speechLength + 3 * 16000, mix.length);
        assertTrue(TtsScreens.rms(mix, 0.1, 1.9) > 1000);
        // Sound is checked both early in the mix and between 2.5 and 3.0 seconds.
        assertTrue(TtsScreens.rms(mix, 2.5, 3.0) > 1000);
    }

    @Test
    public void aMissingOnlineTrackAndABrokenMusicFileTakeTheErrorPaths() throws Exception {
        TtsActivity2 online = openEditor();
        online.findViewById(R.id.bg_music_layout).performClick();
        shadowOf(online).receiveResult(shadowOf(online).getNextStartedActivity(), 10010, new Intent().putExtra("isOnlineMusic", true)
                .putExtra("music", "失踪.mp3").putExtra("musicDownloadUrl", backend.server.baseUrl() + "files/music/none.wav"));
        Screens.waitFor(() -> ShadowToast.showedToast("下载在线音乐失败"));
        assertEquals(View.GONE, online.findViewById(R.id.bg_layout).getVisibility());
        assertNull(online.mMusic);
        // The failed download leaves no file under the target name, and the editor drops the pick.
        assertFalse(new File(StorageUtil.getMusicDir(), "失踪.mp3").exists());

        File broken = musicFile("坏歌.mp3");
        // An HTML page saved as .mp3, which the decoder cannot read.
        Files.write(broken.toPath(), "<html>404 Not Found</html>".getBytes(StandardCharsets.UTF_8));
        TtsActivity2 tts = openEditor();
        chooseLocal(tts, broken);
        tts.rawTextEdit.setText("你好");
        tts.findViewById(R.id.play_layout).performClick();
        mixWhenAsked();
        Screens.waitFor(() -> ShadowToast.showedToast("背景音乐解码失败：" + broken.getPath()));
        // When decoding fails, no mixed file is written and nothing plays.
        assertFalse(new File(TtsManager.getInstance().getAudioPath(tts.tempName)).exists());
        assertFalse(tts.isPlaying());
    }
}
