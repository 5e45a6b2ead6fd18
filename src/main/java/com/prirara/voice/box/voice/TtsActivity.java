/*
 * Turns a typed title and body into synthesized speech, optionally mixes it with a chosen
 * background track, then auto-plays the result and lets the user save it. Pressing the complete
 * button copies the selected speaker and speed into TtsManager's parameters and starts synthesis
 * with this activity as the SynthesizerListener. onCompleted either starts mixing through
 * AudioTaskLauncher, whose progress and result arrive as EventBus AudioEvents in onReceiveMsg, or
 * goes straight to finishSynthesis. finishSynthesis plays the current audio through a lazily
 * created MediaPlayerWrapper. View tags carry shared state: speakerImg holds the chosen speaker
 * index, and playOrPauseImg holds the playing flag, or null when nothing is playable.
 */
package com.prirara.voice.box.voice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioEvent;
import unnamed.AudioPlayerCallback;
import unnamed.AudioTaskLauncher;
import unnamed.IntHolder;
import unnamed.Logger;
import unnamed.MediaPlayerWrapper;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.TtsManager;
import unnamed.AudioPlayManager;

/**
 * 文本合成配音页面。
 */
public class TtsActivity extends BaseActivity implements View.OnClickListener, SynthesizerListener, View.OnFocusChangeListener {

	private static final String TAG = "TtsActivity";

	public EditText titleEdit;
	public EditText contentEdit;
	/**
	 * speakerImg's tag is an Integer index into voiceValues and voiceEntries. playOrPauseImg's tag
	 * is a Boolean playing flag, or null before the first playback is ready.
	 */
	public ImageView speakerImg, speedImg, completeImg,backgroundMusicImg,playOrPauseImg;
	public SeekBar progressSeekBar;

	/**
	 * Created on first playAudio and released when a new synthesis starts; released and cleared in
	 * onDestroy.
	 */
	public MediaPlayerWrapper ttsPlayer;
	public AudioManager audioManager;

	/**
	 * curProcess follows the speed dialog's seek bar until the user confirms it. lastSpeed is the
	 * confirmed speed, persisted under "tts_speed" with a default of 50.
	 */
	public int curProcess;
	public int lastSpeed;
	public String[] voiceEntries;
	public String[] voiceValues;
	public String[] speedEntries;
	public SharedPreferences preferences;
	public ProgressDialog progressDialog;
	/**
	 * Both are set from the music picker result. A non-empty musicPath makes synthesis request
	 * mixing and routes onCompleted through AudioTaskLauncher.
	 */
	public boolean isAssetMusic = false;
	public String musicPath = null;


	@Override
	public int getLayoutId() {
		return R.layout.activity_tts;
	}

	/**
	 * Builds the speed labels "1" to "100", so index 0 holds "1" and index 99 holds "100". It must
	 * run after initViews14, because updateSpeakerTag writes to speakerImg.
	 */
	public final void initData() {
		voiceEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
		voiceValues = getResources().getStringArray(R.array.voicer_cloud_values);
		speedEntries = new String[100];
		for (int i = 0; i < speedEntries.length; i++) {
			speedEntries[i] = String.valueOf(i + 1);
		}
		updateSpeakerTag();
		loadSpeedPrefs();
	}

	/**
	 * 根据当前发音人设置人物按钮的选中下标
	 */
	public final void updateSpeakerTag() {
		// Searches linearly for the speaker currently configured in TtsManager. If no value
		// matches, the tag falls back to index 0, so the tag is always a valid Integer.
		String speaker = TtsManager.getInstance().getParams().getSpeaker();
		for (int i = 0; i < voiceValues.length; i++) {
			if (voiceValues[i].equals(speaker)) {
				speakerImg.setTag(i);
				return;
			}
		}
		speakerImg.setTag(0);
	}

	public final void initViews14() {
		titleEdit = (EditText) findViewById(R.id.tts_title);
		contentEdit = (EditText) findViewById(R.id.tts_rawtext);

		speakerImg = (ImageView) findViewById(R.id.speaker_img);
		speedImg = (ImageView) findViewById(R.id.speed_img);
		completeImg = (ImageView) findViewById(R.id.complete_img);
		backgroundMusicImg = (ImageView)findViewById(R.id.background_music_img);
		playOrPauseImg = (ImageView)findViewById(R.id.play_or_pause_img);

		speakerImg.setOnClickListener(this);
		speedImg.setOnClickListener(this);
		completeImg.setOnClickListener(this);
		backgroundMusicImg.setOnClickListener(this);
		playOrPauseImg.setOnClickListener(this);

		progressSeekBar = (SeekBar) findViewById(R.id.tts_progress_seekbar);
		// The bar only displays progress. It is fed by IntHolder events and reset in onPrepared.
		progressSeekBar.setClickable(false);
		progressSeekBar.setEnabled(false);
		progressSeekBar.setFocusable(false);
		// This is only an initial maximum; onPrepared replaces it with the clip length in whole
		// seconds.
		progressSeekBar.setMax(100);

		titleEdit.setOnFocusChangeListener(this);
		contentEdit.setOnFocusChangeListener(this);
	}

	@Override
	public void initViews() {
		setActionBarTitle("合成配音");
		// The action bar's right text serves as the save button, and its clicks go to onClick.
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText("保存");
		rightTextView.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG,"TtsActivity---onCreate---");
		// Views must be bound before initData, because updateSpeakerTag sets a tag on speakerImg.
		initViews14();
		initData();
		// Registers onReceiveMsg for mixing events and playback progress; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		AudioPlayManager.getInstance().stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the page stops playback and clears the current audio, so an unsaved result is
		// discarded. Saving clears it first as well.
		TtsManager.getInstance().stopPlayback();
		TtsManager.getInstance().clearCurrentAudio();
		EventBus.getDefault().unregister(this);
		dismissProgressDialog();
		if (audioManager != null) {
			// The same listener instance that requested focus must be passed here, or the request
			// is not abandoned.
			audioManager.abandonAudioFocus(audioFocusListener);
		}

		if (ttsPlayer != null) {
			ttsPlayer.release();
			ttsPlayer.setCallback(null);
			ttsPlayer = null;
		}
	}

	/**
	 * 音频播放
	 */
	public void playAudio(TtsAudioBean audio) {
		if (audio == null) {
			Logger.i(TAG, "play: audio is null");
			return;
		}
		// Focus is requested on every play. If it is denied, the user gets a toast and nothing
		// plays.
		boolean hasFocus = requestAudioFocus();
		if (!hasFocus) {
			ToastUtil.show("申请音频焦点失败，播放失败");
			return;
		}
		if (ttsPlayer == null) {
			ttsPlayer = new MediaPlayerWrapper();
		}
		// The callback is replaced on every call. onPrepared starts the MediaPlayer and sets the
		// bar maximum in seconds, so 83500 ms gives 83. onPlayingChanged(false) switches the icon
		// back to play.
		ttsPlayer.setCallback(new AudioPlayerCallback() {
			@Override
			public void onPlayError() {

			}
			@Override
			public void onPlayCompleted() {

			}
			@Override
			public void onPrepared(TtsAudioBean audio, MediaPlayer audioMediaPlayer) {
				onSpeakResumed();
				if (audioMediaPlayer != null) {
					audioMediaPlayer.start();
					progressSeekBar.setMax(audioMediaPlayer.getDuration() / 1000);
				}
				progressSeekBar.setProgress(0);
			}
			@Override
			public void onPlayingChanged(boolean playing) {
				if (!playing) {
					onSpeakPaused();
				}
			}
			@Override
			public void onPlayStarted() {

			}
			@Override
			public void onProgress(int percent) {

			}
		});
		ttsPlayer.playAudio(audio, false);
	}

	/**
	 *  申请音频焦点
	 */
	public final boolean requestAudioFocus() {
		if (audioManager == null) {
			audioManager = (AudioManager) MyApplication.globalContext.getSystemService(Context.AUDIO_SERVICE);
		}
		// Requests long-term focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED counts as
		// success.
		int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_txt:
				// Saving requires a current audio. A duration of at least 0.01 means synthesis has
				// finished; anything shorter is treated as still synthesizing.
				TtsAudioBean audio = TtsManager.getInstance().getCurrentAudio();
				if (audio != null) {
					Map<String, Object> map2 = new HashMap<>();
					map2.put("mac", MyApplication.mac);
					MobclickAgent.onEventObject(this, "TtsActivity_save", map2);
					if (audio.getDuring() >= 0.01f) {
						// Stores the record, then clears the current audio before finish(), so
						// onDestroy's cleanup does not touch the saved item.
						TtsAudioManager.getInstance().addTtsRecord(audio);
						TtsManager.getInstance().clearCurrentAudio();
						Toast.makeText(TtsActivity.this, "已保存录音数据", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(TtsActivity.this, "录音数据合成中", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "无录音数据", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.speaker_img:
				Map<String, Object> map3 = new HashMap<>();
				map3.put("mac", MyApplication.mac);
				MobclickAgent.onEventObject(this, "TtsActivity_people", map3);
				// Unboxing is safe because the tag always holds an Integer from updateSpeakerTag
				// or the speaker dialog.
				int checkedItem = (int) v.getTag();
				showPeopleDialog(v, "人物", voiceEntries, checkedItem);
				break;
			case R.id.speed_img:
				Map<String, Object> map4 = new HashMap<>();
				map4.put("mac", MyApplication.mac);
				MobclickAgent.onEventObject(this, "TtsActivity_speed", map4);
				// The fixed 0 is ignored; the dialog positions its seek bar from lastSpeed
				// instead.
				showSpeedDialog(v, "语速", speedEntries, 0);
				break;
			case R.id.complete_img:
				String title = titleEdit.getText().toString();
				String content = contentEdit.getText().toString();
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
					Toast.makeText(TtsActivity.this, "标题或内容为空", Toast.LENGTH_LONG).show();
					return;
				}
				long availableSize = StorageUtil.getAvailableSize();
				// The threshold of 50 matches the toast's "50M" requirement; below it, synthesis
				// is refused.
				if (availableSize < 50) {
					Logger.i(TAG, "availableSize=" + availableSize);
					Toast.makeText(TtsActivity.this, "剩余空间不足50M，请先清理存储空间！", Toast.LENGTH_LONG).show();
					return;
				}

				Map<String, Object> map = new HashMap<>();
				map.put("mac", MyApplication.mac);
				map.put("title", title);
				MobclickAgent.onEventObject(this, "TtsActivity_complete", map);

				// Stops any earlier playback before a new synthesis starts.
				TtsManager.getInstance().stopPlayback();

				//设置参数
				int speakerIndex = (int) speakerImg.getTag();
				int speed = lastSpeed;
				TtsManager.getInstance().getParams()
						.setSpeaker(voiceValues[speakerIndex])
						.setSpeedValue(String.valueOf(speed));
				Logger.i(TAG, "setSpeed = " + speed);
				// The last argument is true only when a background track has been chosen.
				TtsManager.getInstance().startSpeaking(title, content, this, !TextUtils.isEmpty(musicPath));
				// The dialog starts at 0. Mixing later moves it between 10 and 95, and
				// finishSynthesis sets it to 100.
				showProgressDialog(0);

				// Releases the previous result's player; the wrapper object is kept and reused by
				// playAudio.
				if (ttsPlayer != null) {
					ttsPlayer.release();
				}
				break;
			case R.id.tingdun1:
				// Inserts a pause marker at the caret and moves the caret past it. "[1秒]" is 4
				// characters, so a caret at 10 ends at 14.
				int contentEditIndex = contentEdit.getSelectionStart();
				Logger.d(TAG, "tingdun1---contentEditIndex=" + contentEditIndex);
				Editable editable = contentEdit.getText();
				editable.insert(contentEditIndex, "[1秒]");
				contentEdit.requestFocus();
				contentEdit.setSelection(contentEditIndex+4);
				break;
			case R.id.tingdun5:
				int contentEditIndex5 = contentEdit.getSelectionStart();
				Logger.d(TAG, "tingdun5---contentEditIndex=" + contentEditIndex5);
				Editable editable5 = contentEdit.getText();
				// "[0.5秒]" is 6 characters, hence the +6.
				editable5.insert(contentEditIndex5, "[0.5秒]");
				contentEdit.requestFocus();
				contentEdit.setSelection(contentEditIndex5+6);
				break;
			case R.id.background_music_img:
				Logger.d(TAG, "TtsActivity---click background_music_img---start");
				Intent intent = new Intent(TtsActivity.this, SelectBackgroundMusicActivity.class);
				// onActivityResult accepts this request code only together with result code 10010.
				startActivityForResult(intent, 1001);
				break;
			case R.id.play_or_pause_img:
				// A null tag means no playable result yet, so the click does nothing.
				if (v.getTag() != null) {
					Map<String, Object> map5 = new HashMap<>();
					map5.put("mac", MyApplication.mac);
					MobclickAgent.onEventObject(this, "TtsActivity_playOrPause", map5);
					if (ttsPlayer != null) {
						// Toggles the player and updates the icon and tag to match the new state.
						if (ttsPlayer.isPlaying()) {
							ttsPlayer.pause();
							onSpeakPaused();
						} else {
							ttsPlayer.play();
							onSpeakResumed();
						}
					}
				}
				break;
		}
	}

	/**
	 * 人物选择对话框
	 */
	public final void showPeopleDialog(final View view, String title, String[] entres, int checkItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems(entres, checkItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the chosen index on the clicked view; it is read back when synthesis
				// starts.
				view.setTag(which);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * 语速对话框，调节SeekBar
	 */
	public final void showSpeedDialog(final View view, String title, String[] entres, int checkItem) {
		View dailogView = getLayoutInflater().inflate(R.layout.speed_seekbar_layout, null, false);
		SeekBar speedSeekBar = dailogView.findViewById(R.id.speed_seekbar);
		// Opens at the confirmed speed and resets curProcess to it, so an earlier cancelled drag
		// is forgotten.
		speedSeekBar.setProgress(lastSpeed);
		curProcess = lastSpeed;
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				curProcess = progress;
				Logger.i(TAG, "onProgressChanged curProcess  " + curProcess);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dailogView);
		builder.setTitle(title);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button commits and persists the speed. Dismissing the dialog
				// leaves lastSpeed unchanged.
				lastSpeed = curProcess;
				saveSpeed(lastSpeed);
				Logger.i(TAG, "showSpeedDailog speed = " + lastSpeed);
				Logger.i(TAG, "showSpeedDailog curProcess = " + curProcess);
			}
		});
		builder.show();
	}

	/**
	 * 从SharedPreferences文件中读取语速
	 */
	public final void loadSpeedPrefs() {
		// Uses the same file name and key as saveSpeed; the default is 50 when nothing is stored.
		preferences = getSharedPreferences("com.yangming.speedtts", MODE_PRIVATE);
		lastSpeed = preferences.getInt("tts_speed", 50);
		curProcess = lastSpeed;
		Logger.d(TAG, "getLastSpeed lastSpeed--- = " + lastSpeed);
		Logger.d(TAG, "getLastSpeed curProcess--- = " + curProcess);
	}

	/**
	 * 保存语速
	 */
	public final void saveSpeed(int speed) {

		preferences = getSharedPreferences("com.yangming.speedtts", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tts_speed", speed);
		// commit writes synchronously, so the value is on disk before the dialog callback returns.
		editor.commit();
		Logger.d(TAG, "setLastSpeed lastspeed--- = " + speed);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TtsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TtsActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onSpeakBegin() {
		Logger.v(TAG, "onSpeakBegin");
		playOrPauseImg.setImageResource(R.drawable.pause);
		// Marks playback as active so the play/pause button responds.
		playOrPauseImg.setTag(true);
		progressSeekBar.setProgress(0);
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void onSpeakPaused() {
		Logger.v(TAG, "onSpeakPaused");
		playOrPauseImg.setImageResource(R.drawable.play);
		playOrPauseImg.setTag(false);
	}

	/**
	 *  播放
	 */
	@Override
	public void onSpeakResumed() {
		Logger.v(TAG, "onSpeakResumed");
		playOrPauseImg.setImageResource(R.drawable.pause);
		playOrPauseImg.setTag(true);
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	/**
	 * 合成完成
	 * @param error
	 */
	@Override
	public void onCompleted(SpeechError error) {
		Logger.v(TAG, "onCompleted");
		playOrPauseImg.setImageResource(R.drawable.play);
		// A null tag disables play/pause until the new result is prepared and onSpeakResumed sets
		// it again.
		playOrPauseImg.setTag(null);
		if (error != null) {
			Toast.makeText(TtsActivity.this, error.getErrorDescription(), Toast.LENGTH_LONG).show();
			dismissProgressDialog();
			return;
		}
		// The temporary file path is derived from the current title text.
		final String filePath = TtsManager.getInstance().getTempAudioPath(titleEdit.getText().toString());
		if (!TextUtils.isEmpty(musicPath)) {
			// Asset tracks are resolved under the music directory; local picks are used as
			// absolute paths unchanged.
			String bgMusicPath = isAssetMusic ? new File(StorageUtil.getMusicDir(), musicPath).getAbsolutePath() : musicPath;
            // 混音 0.7 0.3
            AudioTaskLauncher.start(this, filePath, bgMusicPath, 0.7f, 0.3f);
			// Mixing progress starts at 10, leaving 0 to 10 for synthesis.
			showProgressDialog(10);
        } else {
            // Without background music, the synthesized file is final.
            finishSynthesis(filePath);
        }
	}

	/**
	 * 缓存数据
	 * @param percent
	 * @param beginPos
	 * @param endPos
	 * @param info
	 */
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
			String info) {
		Logger.d(TAG, "onBufferProgress " + percent + "," + beginPos + "," + endPos + "," + info);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1001 && resultCode == 10010){
			 if(data != null){
				 isAssetMusic = data.getBooleanExtra("isAssetMusic",false);
				 musicPath = data.getStringExtra("music");
				 // A path ending in "wav" has ".wav" replaced with ".mp3", so "rain.wav" becomes
				 // "rain.mp3".
				 if(musicPath != null && musicPath.endsWith("wav")){
					 musicPath = musicPath.replace(".wav",".mp3");
				 }
				 Logger.d(TAG,"onActivityResult =  "+musicPath);
				 TextView bgText = (TextView) findViewById(R.id.bg_music);
				 String prefix = isAssetMusic ? "主题音乐: " : "本地音乐: ";
				 bgText.setText(prefix + musicPath);
				 bgText.setVisibility(View.VISIBLE);
			 }
		}
	}

	/**
	 * 焦点变化时切换输入框的提示文字
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText editText = (EditText) v;
		if (!hasFocus) {
			Logger.v(TAG, "onFocusChange  11");
			editText.setHint(editText.getTag().toString());
		} else {
			Logger.v(TAG, "onFocusChange 22");
			// When the field gains focus, its hint is stored in the tag and cleared. When focus is
			// lost, the stored hint is restored.
			editText.setTag(editText.getHint().toString());
			editText.setHint("");
		}
	}

	/**
	 * 显示处理进度条
	 * @param progress
     */
	public final void showProgressDialog(int progress) {
		// The dialog is built once, and later calls only update its progress. Cancelling it
		// releases AudioTaskLauncher and clears the field, so the next call builds a new dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(TtsActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitle("合成中");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(progress);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
				public void onCancel(DialogInterface dialog) {
                    Logger.i(TAG, "dialog cancel");
                    AudioTaskLauncher.release(TtsActivity.this);
                    progressDialog = null;
                }
            });
			progressDialog.show();
		} else {
            progressDialog.setProgress(progress);
        }
	}

	/**
	 * 接收音频处理事件和播放进度
     */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(Object object) {
		if (object == null) {
			return;
		}
		if (object instanceof AudioEvent) {
			AudioEvent audioEvent = (AudioEvent) object;
			String path = audioEvent.path;
			if ("audio_decode".equals(audioEvent.type)) {
				switch (audioEvent.status) {
					case SUCCESS:
						Logger.i(TAG, "decode success path=" + path);
						break;
					case PROCESS:
						// Decode progress is shifted by 10 and capped at 95: 40 gives 50, and 90
						// gives 95. This keeps 100 for finishSynthesis.
						int progress = 10 + audioEvent.progress;
						progress = progress > 95 ? 95 : progress;
						showProgressDialog(progress);
						break;
					case FAILED:
						// 背景音乐解码失败
						ToastUtil.show("背景音乐解码失败：" + path);
						break;
				}
			} else if ("audio_mix".equals(audioEvent.type)) {
				// 混音
				if (audioEvent.status == AudioEvent.ResultStatus.SUCCESS) {
                    finishSynthesis(path);
				}
			}
		} else if (object instanceof IntHolder) {
			// 接收播放进度
			IntHolder intHolder = (IntHolder) object;
			// The value is measured against the bar maximum, which is the clip length in seconds
			// after onPrepared.
			progressSeekBar.setProgress(intHolder.getValue());
		}
	}

    /**
     * 结束合成
     * @param path
     */
    public final void finishSynthesis(final String path) {

        // The title is changed only if the dialog already exists. Otherwise showProgressDialog
        // creates a new one titled "合成中".
        if (progressDialog != null) {
            progressDialog.setTitle("合成完成");
        }
        showProgressDialog(100);
        // Refreshes the duration so the save check on getDuring sees the final file.
        TtsManager.getInstance().updateAudioDuration();

        // The 200 ms delay keeps the 100% state visible. The isDestroyed check covers the activity
        // closing during that delay.
        progressSeekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TtsActivity.this.isDestroyed()) {
                    return;
                }
                dismissProgressDialog();
                TtsAudioBean audio = TtsManager.getInstance().getCurrentAudio();
                // auto play audio file
                playAudio(audio);
            }
        }, 200);
    }

    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d(TAG, "onAudioFocusChange " + focusChange);
            // Transient or permanent focus loss pauses playback. Regaining focus does not resume
            // it, and other focus changes are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (ttsPlayer != null) {
                        ttsPlayer.pause();
                    }
                    break;
            }
        }
    };
	/**
	 * Clearing the field makes the next showProgressDialog build a new dialog.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
