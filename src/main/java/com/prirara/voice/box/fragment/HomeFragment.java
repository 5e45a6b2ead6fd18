/*
 * Home screen: a mini-player bar, a list of TTS audio items, a banner carousel and shortcut
 * entries. onCreateView builds the views, then registers this fragment with TtsAudioManager for
 * list changes and playbackListener with TtsPlayerManager for playback events. onDestroyView
 * removes both registrations. Banners are shown first from a preferences cache and then from the
 * "adlist" request, with view work posted through handler. Opening the voice screen is gated by
 * the storage check inherited from BasePermissionFragment.
 */
package com.prirara.voice.box.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirara.voice.box.R;
import com.prirara.voice.box.ToastUtil;
import com.prirara.voice.box.activity.PlayingActivity;
import com.prirara.voice.box.activity.WebViewActivity;
import com.prirara.voice.box.base.BasePermissionFragment;
import com.prirara.voice.box.entity.BannerBean;
import com.prirara.voice.box.log.LogUtil;
import com.prirara.voice.box.net.ApiClient;
import com.prirara.voice.box.util.BannerImageLoader;
import com.prirara.voice.box.util.DurationFormatter;
import com.prirara.voice.box.util.PrefsCache;
import com.prirara.voice.box.util.StringUtil;
import com.prirara.voice.box.voice.TtsActivity2;
import com.prirara.voice.box.voice.TtsPlayerManager;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioChangeListener;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.prirara.voice.box.voice.player.PlaybackListener;
import com.prirara.voice.box.yangming.MyListActivity;
import com.youth.banner.Banner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BasePermissionFragment implements View.OnClickListener, TtsAudioChangeListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * View references assigned in initViews; they are valid only between onCreateView and
     * onDestroyView.
     */
    View rootView;
    TextView playingNameView;
    TextView progressView;
    TextView durationView;
    ImageButton playButton;
    ImageButton loopButton;
    LinearLayout emptyLayout;
    LinearLayout playLayout;
    private android.widget.ListView audioListView;
    private AudioListAdapter audioAdapter;


    /**
     * Registered in onCreateView and removed in onDestroyView; it keeps the bar and list icons in
     * step with the player.
     */
    private PlaybackListener playbackListener = new PlaybackListener() {
        // Last audio reported by onStart, cleared by onNoAudio.
        TtsAudioBean currentAudio;

        @Override
        public void onStop() {
            progressView.setText(DurationFormatter.format(0));
            playButton.setImageResource(R.drawable.play2);
        }

        @Override
        public void onStart(TtsAudioBean audio, MediaPlayer mp) {
            currentAudio = audio;
            // A null audio is stored but leaves the bar showing the previous item.
            if (currentAudio == null) {
                return;
            }
            playingNameView.setText(audio.getTitle());
            progressView.setText(DurationFormatter.format(0));
            durationView.setText(DurationFormatter.format(currentAudio.getDuring()));
            playButton.setImageResource(R.drawable.pause2);
            // Invalidating rebinds every row, so ViewHolder.bind moves the pause icon to the new
            // current item.
            audioAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPlayStateChanged(boolean isPlay) {
            playButton.setImageResource(isPlay ? R.drawable.pause2 : R.drawable.play2);
            // Rows are rebound so the current row's icon matches the new play state.
            audioAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPause() {

            progressView.setText(DurationFormatter.format(0));
            playButton.setImageResource(R.drawable.play2);
        }

        @Override
        public void onNoAudio() {
            // With no audio left, the bar resets to the placeholder name and zero times, and the
            // list is redrawn.
            currentAudio = null;
            playingNameView.setText("未播放");
            progressView.setText(DurationFormatter.format(0));
            durationView.setText(DurationFormatter.format(0));
            playButton.setImageResource(R.drawable.pause2);
            audioAdapter.notifyDataSetInvalidated();
        }


        @Override
        public void onProgress(int progress) {
            LogUtil.d(TAG, "onProgress----progress = " + progress);
            // Every progress tick also restores the pause icon, keeping the button in step during
            // playback.
            progressView.setText(DurationFormatter.format((float) progress));
            playButton.setImageResource(R.drawable.pause2);
        }
    };

    /**
     * Created with the default constructor, so posted work runs on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler();

    private void loadAdList() {
        // The "adlist" request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request("adlist", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onAdListFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read inside the network callback; parseAdList posts any view change
                // back through handler.
                String data = response.body().string();
                LogUtil.d(TAG, "请求adList返回, response = " + data);
                parseAdList(data);
            }
        });
    }

    /**
     * 获取本地缓存的,先加载,有新的BANNER时再更新
     */
    private void loadCachedBanners() {
        LogUtil.d(TAG, "先加载缓存的banner");
        // Reads JSON from the "banner" preferences store so the carousel has content before the
        // network answer arrives.
        PrefsCache cache = new PrefsCache(getContext(), "banner");
        String oldStr = cache.getString("banner_key", null);
        LogUtil.d(TAG, "getCachedBanners---oldStr = " + oldStr);
        // A null or empty cached string skips the carousel until the request succeeds.
        if (StringUtil.isNotEmpty(oldStr)) {
            List<BannerBean> list = JSON.parseArray(oldStr, BannerBean.class);
            showBanners(list);
        }
    }

    private void initViews() {
        playingNameView = rootView.findViewById(R.id.playing_record_name);
        progressView = rootView.findViewById(R.id.playing_progress);
        durationView = rootView.findViewById(R.id.playing_record_duration);
        playButton = rootView.findViewById(R.id.playing_status);
        loopButton = rootView.findViewById(R.id.playing_loop_style);
        playLayout = rootView.findViewById(R.id.play_layout);
        playButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        // Starts the loop button from the player's stored mode, not from a default.
        updateLoopStyle(TtsPlayerManager.getInstance().getLoopMode());
        rootView.findViewById(R.id.freash_help).setOnClickListener(this);
        rootView.findViewById(R.id.voice_layout).setOnClickListener(this);
        rootView.findViewById(R.id.myself_record_layout).setOnClickListener(this);
        rootView.findViewById(R.id.more_layout).setOnClickListener(this);
        emptyLayout = rootView.findViewById(R.id.home_list_empty_layout);
        audioListView = rootView.findViewById(R.id.audio_list);
        // The adapter is given the player's list directly, so rows follow that list until
        // audioChange swaps it.
        audioAdapter = new AudioListAdapter(TtsPlayerManager.getInstance().getAudioList());
        audioListView.setAdapter(audioAdapter);

        updateEmptyState();
    }


    private void refreshPlayingInfo() {
        TtsAudioBean current = TtsPlayerManager.getInstance().getCurrentAudio();
        // Fills the bar when audio was already current before this view existed; progress shows
        // zero until the next onProgress.
        if (current != null) {
            playingNameView.setText(current.getTitle());
            progressView.setText(DurationFormatter.format(0));
            durationView.setText(DurationFormatter.format(current.getDuring()));
            if (audioAdapter != null) {
                audioAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Reached from the request failure callback and from parseAdList on a missing code, a code
     * other than 200, or empty data. It only logs, so banners shown from the cache stay in place.
     */
    private void onAdListFailed() {
        LogUtil.d(TAG, "请求adList失败！");
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void updateEmptyState() {
        // Checks the player's own list, so a null list is treated as empty.
        if (TtsPlayerManager.getInstance().getAudioList() == null || TtsPlayerManager.getInstance().getAudioList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            audioListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            audioListView.setVisibility(View.VISIBLE);
        }
    }

    private void showBanners(final List<BannerBean> banners) {
        // Posted because callers include the network callback, and view changes must run on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Banner banner = (Banner) rootView.findViewById(R.id.banner);
                banner.setImageLoader(new BannerImageLoader());
                banner.a(banners);
                banner.a(new com.youth.banner.g.b_2() {
                    @Override
                    public void a(int i) {
                        // The clicked index selects the banner whose adurl is opened in
                        // WebViewActivity.
                        String url = banners.get(i).adurl;
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", "配音盒子");
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                });
                banner.a();
            }
        });
    }

    private void parseAdList(String resultStr) {
        // Accepted only when "code" is present, equals 200 and "data" is non-empty; for example
        // {"code":500} goes to onAdListFailed. Parse errors, including a null code failing to
        // unbox, are printed and swallowed without calling onAdListFailed.
        try {
            JSONObject json = JSON.parseObject(resultStr);
            if (json.containsKey("code")) {
                int code = json.getInteger("code");
                if (code == 200) {
                    String data = json.getString("data");
                    if (StringUtil.isEmpty(data)) {
                        onAdListFailed();
                        return;
                    }
                    LogUtil.d(TAG, "请求adList成功, response = " + resultStr);
                    // data is itself a JSON array string that is parsed into BannerBean entries.
                    List<BannerBean> banners = JSON.parseArray(data, BannerBean.class);
                    showBanners(banners);
                } else {
                    onAdListFailed();
                }
            } else {
                onAdListFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioChange(List<TtsAudioBean> list) {
        LogUtil.d(TAG, "audioChange");
        // Covers a change that arrives before initViews has created the adapter.
        if (audioAdapter == null) {
            audioAdapter = new AudioListAdapter(list);
            audioListView.setAdapter(audioAdapter);
        } else {
            audioAdapter.audios = list;
        }
        audioAdapter.notifyDataSetChanged();
        // The empty view follows the player's list, not the list passed in here.
        updateEmptyState();
    }

    class AudioListAdapter extends BaseAdapter {
        private List<TtsAudioBean> audios;
        private LayoutInflater inflater;

        public AudioListAdapter(List<TtsAudioBean> audios) {
            this.audios = audios;
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return audios == null ? 0 : audios.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the tag, which avoids repeated
            // findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.audio_list_item_new, null);
                holder = new ViewHolder();
                holder.statusIcon = convertView.findViewById(R.id.status_img);
                holder.titleView = convertView.findViewById(R.id.title_txt);
                holder.durationView = convertView.findViewById(R.id.during_txt);
                holder.createTimeView = convertView.findViewById(R.id.create_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bind(position);

            // A new listener is set on every bind, so a recycled row always acts on its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current row toggles pause and resume; if it is neither playing
                    // nor paused, nothing happens. Any other row starts playback at that index.
                    if (TtsPlayerManager.getInstance().isCurrent(position)) {
                        if (TtsPlayerManager.getInstance().isPlaying()) {
                            TtsPlayerManager.getInstance().pause();
                        } else if (TtsPlayerManager.getInstance().isPaused()) {
                            TtsPlayerManager.getInstance().resume();
                        }
                    } else {
                        TtsPlayerManager.getInstance().play(position);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView statusIcon;
            TextView titleView;
            TextView durationView;
            TextView createTimeView;

            public void bind(int position) {
                final TtsAudioBean item = audios.get(position);
                // Only the current item shows the pause icon, and only while it is playing; every
                // other row shows play.
                if (item.equals(TtsPlayerManager.getInstance().getCurrentAudio())) {
                    if (TtsPlayerManager.getInstance().isPlaying()) {
                        statusIcon.setImageResource(R.drawable.pause2);
                    } else {
                        statusIcon.setImageResource(R.drawable.play2);
                    }
                } else {
                    statusIcon.setImageResource(R.drawable.play2);
                }
                titleView.setText(item.getTitle());
                durationView.setText(DurationFormatter.format(item.getDuring()));
                createTimeView.setText(item.getCreateTime());
            }

        }
    }

    public void updateLoopStyle(int loopState) {

        // Values other than 0, 1 and 2 leave the icon unchanged.
        if (loopState == 1) {
            //单曲循环
            loopButton.setImageResource(R.drawable.playing_one_single);
        } else if (loopState == 0) {
            //顺序播放
            loopButton.setImageResource(R.drawable.playing_list_single);
        } else if (loopState == 2) {
            //列表循环
            loopButton.setImageResource(R.drawable.playing_list_loop);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.freash_help:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "配音盒子");
                intent.putExtra("url", "https://mp.weixin.qq.com/s/pPxPyE_J7K80cWOcMUVJkw");
                getActivity().startActivity(intent);
                return;

            case R.id.voice_layout:
                // Without storage permission, permissionTask shows the rationale dialog instead of
                // opening the voice screen.
                if (hasPermission()) {
                    intent = new Intent(getContext(), TtsActivity2.class);
                    startActivity(intent);
                } else {
                    permissionTask();
                }
                return;

            //我的录音
            case R.id.myself_record_layout:
                String tip = "即将上线，敬请期待";
                ToastUtil.show(tip);
                return;

            case R.id.playing_status:
                // The button only pauses or resumes; when the player is neither playing nor paused
                // it starts nothing.
                if (TtsPlayerManager.getInstance().isPlaying()) {
                    //暂停
                    TtsPlayerManager.getInstance().pause();
                } else if (TtsPlayerManager.getInstance().isPaused()) {
                    TtsPlayerManager.getInstance().resume();
                }
                return;

            case R.id.more_layout:
                intent = new Intent(getContext(), MyListActivity.class);
                startActivity(intent);
                return;

            case R.id.play_layout:
                List<TtsAudioBean> currentPlayList = TtsPlayerManager.getInstance().getAudioList();
                // With a null or empty list, a toast is shown instead of opening the playing
                // screen.
                if (currentPlayList == null || currentPlayList.size() == 0) {
                    String t = "暂无作品可以播放！";
                    ToastUtil.show(t);
                    return;
                }
                intent = new Intent(getActivity(), PlayingActivity.class);
                getActivity().startActivity(intent);
                return;

            case R.id.playing_loop_style:
                int lastLoopSet = TtsPlayerManager.getInstance().getLoopMode();
                LogUtil.i(TAG, "lastLoopSet = " + lastLoopSet);
                int loopSet;
                // The mode cycles 0 to 1 to 2 and back to 0, and any unexpected value restarts at
                // 0; for example, a stored 1 becomes 2.
                if (lastLoopSet == 1) {
                    loopSet = 2;
                } else if (lastLoopSet == 0) {
                    loopSet = 1;
                } else {
                    loopSet = 0;
                }
                LogUtil.i(TAG, "loopSet = " + loopSet);
                // The new mode is saved before the attachment check, so it changes even if no
                // feedback can be shown.
                TtsPlayerManager.getInstance().setLoopMode(loopSet);

                // The icon and toast need an attached activity; when detached, only the stored
                // mode changes.
                if (getActivity() != null) {
                    updateLoopStyle(loopSet);
                    String str;
                    if (loopSet == 1) {
                        str = "单曲循环";
                    } else if (loopSet == 0) {
                        str = "顺序播放";
                    } else if (loopSet == 2) {
                        str = "列表循环";
                    } else {
                        str = "";
                    }
                    Toast toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initViews();
        // Registration comes after initViews because both callbacks touch the views and adapter
        // built there.
        TtsAudioManager.getInstance().addListener(this);
        TtsPlayerManager.getInstance().addPlaybackListener(playbackListener);
        // Runs after the listener is added, so playback already in progress is shown straight
        // away.
        refreshPlayingInfo();
        // Cached banners go up first; a successful request replaces them later.
        loadCachedBanners();
        loadAdList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player and audio managers are shared via getInstance, so leaving these registered
        // would keep calling into the destroyed views.
        TtsPlayerManager.getInstance().removePlaybackListener(playbackListener);
        TtsAudioManager.getInstance().removeListener(this);
    }
}
