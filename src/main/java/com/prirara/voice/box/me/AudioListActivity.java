/*
 * Shows the synthesized audio records as a swipeable list, where a tap on a row plays or stops it
 * and a swipe menu deletes it. The rows come from the shared TtsAudioManager list, and playback
 * goes through the shared AudioPlayManager. In onCreate the activity registers itself with both
 * singletons, and it removes itself in onDestroy. Any list change or playback state change
 * triggers a full notifyDataSetChanged, so each row's play or pause icon is worked out again from
 * the player's current audio. Click handlers read the row index that bind stores in the view
 * holder.
 */
package com.prirara.voice.box.me;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.view.SlideRecyclerView;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioChangeListener;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AudioPlayerCallback;
import unnamed.AudioPlayManager;

public class AudioListActivity extends BaseActivity implements TtsAudioChangeListener {
    /**
     * The sliding list view. Its open-menu state decides whether a tap should play, and its menu
     * is closed after a deletion.
     */
    public SlideRecyclerView mRecyclerView;
    /**
     * Built in onCreate. audioChange also creates it if it is still null at that point.
     */
    public AudioAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_list;
    }
    public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
        public List<TtsAudioBean> audios;
        public LayoutInflater inflater;
        /**
         * Keeps the given list reference rather than copying it, so later changes to that list
         * show up after notifyDataSetChanged.
         */
        public AudioAdapter(List<TtsAudioBean> audios) {
            this.audios = audios;
            inflater = LayoutInflater.from(AudioListActivity.this);
        }
        @Override
        public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
            holder.bind(position);
        }
        @NonNull
        @Override
        public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // resolved against the RecyclerView.
            View view = inflater.inflate(R.layout.audio_list_item_1, null, false);
            AudioViewHolder holder = new AudioViewHolder(view);
            return holder;
        }
        @Override
        public int getItemCount() {
            return audios.size();
        }
        public class AudioViewHolder extends RecyclerView.ViewHolder {
            /**
             * Index of the row this holder shows, updated on every bind. The click listeners are
             * created once per holder and read this field, so they always act on the row currently
             * bound.
             */
            public int position;
            public View rootView;
            public ImageView statusImage;
            public TextView titleText;
            public TextView duringText;
            public AudioViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                statusImage = itemView.findViewById(R.id.status_img);
                titleText = rootView.findViewById(R.id.title_txt);
                duringText = rootView.findViewById(R.id.during_txt);
                rootView.findViewById(R.id.info_ly).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("mac", MyApplication.mac);
                        MobclickAgent.onEventObject(AudioListActivity.this, "AudioListActivity_play", params);
                        // While a swipe menu is open, a tap only dismisses it and must not start
                        // playback.
                        if (mRecyclerView.isMenuOpen()) {
                            return;
                        }
                        // Same item as the player's current audio: if it is playing, stop it;
                        // otherwise try playCurrent, and fall back to playCurrentIndex when that
                        // returns false. A different item replaces the playlist with the manager's
                        // full list, starting at this index.
                        if (audios.get(position).equals(AudioPlayManager.getInstance().getCurrentAudio())) {
                            if (AudioPlayManager.getInstance().isPlaying()) {
                                AudioPlayManager.getInstance().stop();
                            } else {
                                if (!AudioPlayManager.getInstance().playCurrent()) {
                                    AudioPlayManager.getInstance().playCurrentIndex();
                                }
                            }
                        } else {
                            AudioPlayManager.getInstance().setPlaylist(TtsAudioManager.getInstance().getAudios(), position);
                        }
                    }
                });
                rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("mac", MyApplication.mac);
                        MobclickAgent.onEventObject(AudioListActivity.this, "AudioListActivity_del", params);
                        // The adapter is not touched here; the list is only redrawn through
                        // audioChange.
                        TtsAudioManager.getInstance().removeTstRecord(audios.get(position));
                        mRecyclerView.closeMenu();
                    }
                });
            }
            public void bind(int position) {
                // The pause icon appears only when this row is the current audio (by equals) and
                // the player is playing. Every other row shows the play icon.
                if (audios.get(position).equals(AudioPlayManager.getInstance().getCurrentAudio()) && AudioPlayManager.getInstance().isPlaying()) {
                    statusImage.setImageResource(R.drawable.item_pause);
                } else {
                    statusImage.setImageResource(R.drawable.item_play);
                }
                titleText.setText(audios.get(position).getTitle());
                // Shows the raw getDuring value as a number, with no time formatting.
                duringText.setText(String.valueOf(audios.get(position).getDuring()));
                this.position = position;
            }
        }
    }
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;
        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Sets a fixed bottom gap in pixels under every item, the last one included. onCreate
            // passes 30.
            outRect.bottom = spacing;
        }
    }
    @Override
    public void audioChange(List<TtsAudioBean> audios) {
        if (adapter == null) {
            adapter = new AudioAdapter(TtsAudioManager.getInstance().getAudios());
            mRecyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Only playing-state changes and newly prepared audio redraw the list. Those are the events
     * that move the play or pause icon between rows.
     */
    public AudioPlayerCallback listener = new AudioPlayerCallback() {
        @Override
        public void onPlayStarted() {
        }
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onProgress(int progress) {
        }
        @Override
        public void onPlayCompleted() {
        }
        @Override
        public void onPlayError() {
        }
        @Override
        public void onPrepared(TtsAudioBean audio, MediaPlayer player) {
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.audio_list);
        // The manager listener is registered before the adapter exists, which is why audioChange
        // checks for a null adapter.
        TtsAudioManager.getInstance().addListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AudioListActivity.this, RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpacingDecoration(30));
        AudioPlayManager.getInstance().addListener(listener);
        adapter = new AudioAdapter(TtsAudioManager.getInstance().getAudios());
        mRecyclerView.setAdapter(adapter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both singletons outlive this screen, so the listeners are removed here to stop callbacks
        // into a destroyed activity.
        AudioPlayManager.getInstance().removeListener(listener);
        TtsAudioManager.getInstance().removeListener(this);
    }
    @Override
    public void initViews() {
        setActionBarTitle("合成列表");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start here and end in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart("AudioListActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AudioListActivity");
        MobclickAgent.onPause(this);
    }
}
