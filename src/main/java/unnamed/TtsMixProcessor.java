/*
 * Drives one text-to-speech job. prepare validates the input and reaches READY, and start hands
 * the text to TtsManager. The synthesis callback then either completes the job or starts a
 * background-music decode, whose EventBus events lead to MIX and COMPLETE. Each stage change goes
 * through setState, which resets result to 0 and gives the StateNotifier listeners the old and new
 * stage. Errors are reported as a negative code for the current stage. After COMPLETE or a failure
 * the object is unregistered and its listeners are cleared, so it reports nothing further.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs speech synthesis and then an optional background-music decode and mix, stepping through
 * TtsStage. It is registered for events on construction and unregistered by completeMix(),
 * release() or a failed stage.
 */
public class TtsMixProcessor {
    public TtsStage state = TtsStage.IDLE;//阶段状态
    /**
     * Last result code: -1 before any stage, 0 after each setState, and -2, -3, -4 or -5 from the
     * checks in prepare and start.
     */
    public int result = -1;
    public String content;
    public String title;
    public String sourcePath;
    public String outputPath;
    public String bgMusicPath;
    public TtsAudioSettingsBean audioSettings;
    public StateNotifier stateNotifier = new StateNotifier();

    public void addListener(MixTarget target) {
        stateNotifier.addListener(target);
    }

    /**
     * Stops playback, drops the current audio and releases the audio task launcher before
     * unregistering; the stage is left as it was.
     */
    public void release() {
        TtsManager.getInstance().stopPlayback();
        TtsManager.getInstance().clearCurrentAudio();
        AudioTaskLauncher.release(MyApplication.globalContext);
        unregister();
    }

    public SynthesizerListener ttsListener = new SynthesizerAdapter() {
        @Override
        public void onCompleted(SpeechError error) {
            String ttsPath = TtsManager.getInstance().getTempAudioPath(title);
            // TTS_COMPLETE is announced even on error, so listeners see that stage before the
            // error code arrives for it.
            setState(TtsStage.TTS_COMPLETE);
            if (error != null) {
                Logger.error("MixProcessor", "onCompleted errorCode=" + error.getErrorCode() + ",msg" + error.getErrorDescription());
                stateNotifier.notifyResult(state, error.getErrorCode());
                unregister();
                return;
            }
            // With background music the job moves to decoding and continues in onReceiveMsg;
            // without it the job completes at once.
            if (!TextUtils.isEmpty(bgMusicPath)) {
                setState(TtsStage.BG_MUSIC_DECODE);
                // prepare always stores a non-null bean, so the fallback with fixed 0.7f and 0.3f
                // is reached only when audioSettings was cleared with setAudioSettings(null).
                if (audioSettings != null) {
                    audioSettings.setBgMusicPath(bgMusicPath);
                    AudioTaskLauncher.startWithSettings(MyApplication.globalContext, ttsPath, audioSettings);
                } else {
                    AudioTaskLauncher.start(MyApplication.globalContext, ttsPath, bgMusicPath, 0.7f, 0.3f);
                }
            } else {
                completeMix();
            }
        }
    };

    public final void setState(final TtsStage newState) {
        // The old stage is kept so listeners get both stages. result is reset to 0 without a
        // posted notification; for example, a successful prepare goes from IDLE to READY and
        // leaves result at 0.
        TtsStage tmpPre = state;
        state = newState;
        postResult(0, false);
        stateNotifier.notifyStateChanged(tmpPre, state);
    }

    public final void completeMix() {
        // The duration is updated before COMPLETE is announced, and listeners hear COMPLETE before
        // unregister clears them.
        TtsManager.getInstance().updateAudioDuration();
        setState(TtsStage.COMPLETE);
        unregister();
    }

    /**
     * This registration is undone only by unregister(), which is reached from completeMix(),
     * release() and the failure paths.
     */
    public TtsMixProcessor() {
        EventBus.getDefault().register(this);
    }

    public final void unregister() {
        // After this, no AudioEvent reaches onReceiveMsg and no listener hears later stage or
        // result changes.
        EventBus.getDefault().unregister(this);
        stateNotifier.clearListeners();
    }

    public final int postResult(int result, boolean post) {
        // The code is stored and returned at once. When post is true, the listener call is queued
        // on the UI handler and reads state and result when it runs, not when it was posted.
        this.result = result;
        if (post) {
            MyApplication.getGlobalUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    stateNotifier.notifyResult(state, TtsMixProcessor.this.result);
                }
            });
        }
        return this.result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(Object tempMsg) {
        // Subscribing to Object delivers every posted event on the main thread, so anything that
        // is not an AudioEvent is dropped here.
        if (tempMsg == null || !(tempMsg instanceof AudioEvent)) {
            return;
        }
        AudioEvent event = (AudioEvent) tempMsg;
        final String path = event.path;
        if ("audio_decode".equals(event.type)) {
            switch (event.status) {
                case PROCESS:
                    stateNotifier.notifyProgress(state, event.progress);
                    break;
                case SUCCESS:
                    Logger.debug("MixProcessor", "decode success path=" + path);
                    // A successful decode only advances the stage to MIX; completion then waits
                    // for an audio_mix event.
                    setState(TtsStage.MIX);
                    break;
                // A decode failure shows a toast, reports -1 for the current stage and
                // unregisters.
                case FAILED:
                    ToastUtil.show("背景音乐解码失败：" + path);
                    stateNotifier.notifyResult(state, -1);
                    unregister();
                    break;
            }
        } else if ("audio_mix".equals(event.type)) {
            // Any status other than SUCCESS counts as a mix failure and is reported as -1.
            if (event.status == AudioEvent.ResultStatus.SUCCESS) {
                completeMix();
            } else {
                Logger.error("MixProcessor", "AUDIO_MIX failed state=" + event.status);
                stateNotifier.notifyResult(state, -1);
                unregister();
            }
        }
    }

    public final int prepare(String content, String title, String sourcePath, String output, String bgMusicPath, TtsAudioSettingsBean settings, boolean isOnline) {
        // The checks run in order and the first failure wins: empty content together with an empty
        // title yields -2. Each failure posts its code and leaves the stage unchanged.
        if (TextUtils.isEmpty(content)) {
            Logger.debug("MixProcessor", "content is null");
            return postResult(-2, true);
        }
        if (TextUtils.isEmpty(title)) {
            Logger.debug("MixProcessor", "title is null");
            return postResult(-4, true);
        }
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(output)) {
            return postResult(-4, true);
        }
        long availableSize = StorageUtil.getAvailableSize();
        // If StorageUtil reports fewer than 50 available, in its own units, the job is refused
        // with -3.
        if (availableSize < 50) {
            Logger.debug("MixProcessor", "availableSize=" + availableSize);
            return postResult(-3, true);
        }
        // Both branches write the music path and online flag, so a bean passed in by the caller is
        // changed in place.
        if (settings == null) {
            settings = new TtsAudioSettingsBean();
            settings.setBgMusicPath(bgMusicPath);
            settings.setOnlineBgMusic(isOnline);
        } else {
            settings.setBgMusicPath(bgMusicPath);
            settings.setOnlineBgMusic(isOnline);
        }
        this.content = content;
        this.title = title;
        this.sourcePath = sourcePath;
        this.outputPath = output;
        this.bgMusicPath = bgMusicPath;
        setAudioSettings(settings);
        // Reaching READY sets result to 0, which is the value returned.
        setState(TtsStage.READY);
        return result;
    }

    public void setAudioSettings(TtsAudioSettingsBean audioSettings) {
        this.audioSettings = audioSettings;
    }

    /**
     * 开始生成音频
     *
     * @return result
     */
    public int start() {
        // Only a READY job starts; otherwise the last result is returned with no action, so a
        // second start() call does nothing.
        if (state != TtsStage.READY) {
            return result;
        }
        // TTS_START is announced before synthesis begins. If the engine returns nonzero, the stage
        // stays TTS_START and -5 is posted.
        setState(TtsStage.TTS_START);
        TtsManager.getInstance().stopPlayback();
        // sourcePath and outputPath are passed into TtsManager's params through setSpeaker and
        // setSpeedValue before speaking starts.
        TtsManager.getInstance().getParams().setSpeaker(sourcePath).setSpeedValue(outputPath);
        boolean hasBgMusic = !TextUtils.isEmpty(bgMusicPath);
        int ret = TtsManager.getInstance().startSpeakingWithSettings(title, content, ttsListener, hasBgMusic, audioSettings);
        Logger.error("MixProcessor", "start ret=" + ret);
        if (ret != 0) {
            postResult(-5, true);
        }
        return result;
    }

    public static class Builder {
        /**
         * Points back to this builder so each setter returns the same instance.
         */
        public Builder builder;
        public String content;
        public String title;
        public String sourcePath;
        public String outputPath;
        public String bgMusicPath;
        public boolean onlineBgMusic;
        public TtsAudioSettingsBean audioSettings;

        public Builder() {
            builder = this;
        }

        public String getBgMusicPath() {
            return bgMusicPath;
        }

        public String getContent() {
            return content;
        }

        public TtsAudioSettingsBean getAudioSettings() {
            return audioSettings;
        }

        /**
         * The new processor registers with EventBus and runs prepare, whose return is dropped, so
         * callers must check result or state. A validation failure is posted to the UI handler, so
         * a listener added on the UI thread right after build still receives it. The READY change,
         * by contrast, is announced during build, before any listener exists.
         */
        public TtsMixProcessor build() {
            TtsMixProcessor processor = new TtsMixProcessor();
            processor.prepare(content, title, sourcePath, outputPath, bgMusicPath, audioSettings, onlineBgMusic);
            return processor;
        }
        public Builder setBgMusic(String bgMusicPath, boolean isOnline) {
            this.bgMusicPath = bgMusicPath;
            this.onlineBgMusic = isOnline;
            return builder;
        }

        public Builder setAudioSettings(TtsAudioSettingsBean audioSettings) {
            this.audioSettings = audioSettings;
            return builder;
        }

        public Builder setSourceInfo(String content, String title, String sourcePath, String outputPath) {
            this.content = content;
            this.title = title;
            this.sourcePath = sourcePath;
            this.outputPath = outputPath;
            return builder;
        }
    }
}
