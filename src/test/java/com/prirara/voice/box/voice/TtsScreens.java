package com.prirara.voice.box.voice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.voice.audio.AudioInfoDao;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.prirara.voice.box.voice.mix.service.AudioTaskService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import unnamed.AudioPlayManager;
import unnamed.SpeakerSelection;
import unnamed.TtsManager;

// Device state and taps the editor tests share.
public class TtsScreens {
    // The app's singletons outlive a test in this JVM: each test starts them afresh on its own storage,
    // on a device with free space whose media player knows the length of a WAV file or URL.
    public static void reset() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                String path = (String) field.get(source);
                try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                    byte[] head = new byte[44];
                    new DataInputStream(in).readFully(head);
                    ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    if (b.getInt(0) != 0x46464952) {
                        return null;
                    }
                    return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(40) * 1000L / b.getInt(28)), 0);
                }
            } catch (IOException | ReflectiveOperationException e) {
                return null;
            }
        });
        Field dao = AudioInfoDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        Constructor<TtsAudioManager> works = TtsAudioManager.class.getDeclaredConstructor();
        works.setAccessible(true);
        TtsAudioManager.InstanceHolder.instance = works.newInstance();
        TtsManager.InstanceHolder.INSTANCE = new TtsManager();
        AudioPlayManager.InstanceHolder.INSTANCE = new AudioPlayManager();
        SpeakerSelection.INSTANCE = new SpeakerSelection();
        CoinConsumeManager.getInstance().coinConsumeResponse = null;
        TtsActivity2.rawText = "";
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    // A logged-in user (100 coins) on a fresh device that has granted storage access, as the editor tests start.
    public static void prepareEditor() throws Exception {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.login("13800000000", "123456");
    }

    // Runs the service the app last started, as Android would: the mixing service is started and left to
    // work on its own thread.
    public static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AudioTaskService.class, intent).create().startCommand(0, 1);
    }

    // A WAV file's PCM samples.
    public static short[] samples(String path) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] pcm = new short[(wav.capacity() - 44) / 2];
        wav.position(44);
        wav.asShortBuffer().get(pcm);
        return pcm;
    }

    // Root mean square of the 16 kHz samples between two times in seconds.
    public static double rms(short[] pcm, double from, double to) {
        double sum = 0;
        int a = (int) (from * 16000), b = (int) (to * 16000);
        for (int i = a; i < b; i++) {
            sum += (double) pcm[i] * pcm[i];
        }
        return Math.sqrt(sum / (b - a));
    }

    public static List<View> find(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE && match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    // The row of a list that shows the given text.
    public static View row(Activity activity, int textId, String text) {
        Screens.waitFor(() -> !find(activity.getWindow().getDecorView(), v -> v.getId() == textId
                && ((TextView) v).getText().toString().equals(text)).isEmpty());
        View view = find(activity.getWindow().getDecorView(), v -> v.getId() == textId
                && ((TextView) v).getText().toString().equals(text)).get(0);
        while (!(view.getParent() instanceof android.widget.AdapterView || view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    // Hands the result a picker finished with back to the screen that started it.
    public static void returnResult(Activity caller, Intent request, Activity picker) {
        Screens.waitFor(picker::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    // Types the work's title in the editor's title dialog and confirms it.
    public static void enterTitle(String title) {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tts_title_edit)).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
