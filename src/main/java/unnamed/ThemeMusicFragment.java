/*
 * Lists background theme music and lets the user preview a track or pick it for the host screen.
 * The list is handed in with setMusicList before the view is built; initView wraps it in
 * MusicAdapter. Each row shows the title and duration and has a play and a select button. The host
 * must be SelectBackgroundMusicActivity: rows read its currentMusic, playing, initialMusic and
 * startedOnline fields to choose icons and labels. Play prefers an mp3 already stored in the music
 * directory, and select stops playback, returns result code 10010 with the track's name and
 * download URL, and finishes the host.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.MusicData;
import com.prirara.voice.box.voice.SelectBackgroundMusicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeMusicFragment extends Fragment {

    private static final String TAG = ThemeMusicFragment.class.getSimpleName();
    private View rootView;

    private ListView musicListView;
    private List<MusicData> musicList;
    private Handler handler = new Handler();

    private MusicAdapter adapter = null;

    /**
     * Looks for "<title>.mp3" in the music directory; a null title is turned into the text "null"
     * by the concatenation.
     */
    private boolean hasLocalMusicFile(String title) {
        File musicFile = new File(StorageUtil.getMusicDir(), title + ".mp3");
        if (musicFile.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Turns seconds into minutes and zero-padded seconds: 125 gives "2:05", 75 gives "1:15" and
     * 600 gives "10:00"; minutes are never padded.
     */
    public String formatDuration(int time) {
        int mod = time % 60;
        if (mod < 10) {
            return time / 60 + ":0" + time % 60;
        } else {
            return time / 60 + ":" + time % 60;
        }

    }


    /**
     * An empty list is created when none was set, so getView always has a list. The adapter keeps
     * its own reference, so setMusicList after this point changes only the fragment's field, not
     * what is shown.
     */
    private void initView() {
        musicListView = rootView.findViewById(R.id.theme_music_listv);
        if (musicList == null) {
            musicList = new ArrayList<>();
        }

        adapter = new MusicAdapter(getActivity(), musicList);
        musicListView.setAdapter(adapter);
        Logger.info(TAG, "initView");
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public void setMusicList(List<MusicData> musicList) {
        this.musicList = musicList;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // The inflated view is kept and reused if the framework asks for the view again, but
        // initView still runs every time and builds a new adapter over the current list.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_theme_music, container, false);
            } catch (Exception e) {

            }
        }

        initView();
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private class MusicAdapter extends BaseAdapter {
        private Context context;
        private List<MusicData> musicList;

        public MusicAdapter(Context context, List<MusicData> musicList) {
            this.context = context;
            this.musicList = musicList;
        }

        @Override
        public int getCount() {
            if (this.musicList == null) {
                return 0;
            }
            return this.musicList.size();
        }

        /**
         * Rows are reached only by position; item lookup and ids are not provided.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            MusicViewHolder holder = null;

            // Standard recycling: a new row gets a holder stored as its tag, and a recycled row
            // reuses it.
            if (view == null) {
                try {
                    view = LayoutInflater.from(context).inflate(R.layout.item_server_music, null);
                } catch (Exception e) {

                }
                holder = new MusicViewHolder();
                holder.nameView = view.findViewById(R.id.music_name);
                holder.playButton = view.findViewById(R.id.play_music_btn);
                holder.selectButton = view.findViewById(R.id.select_music_btn);
                holder.sizeView = view.findViewById(R.id.music_size);

                view.setTag(holder);
            } else {
                holder = (MusicViewHolder) view.getTag();
            }

            final MusicData musicData = musicList.get(i);
            String downloadUrl = musicData.downloadUrl;
            SelectBackgroundMusicActivity activity = ((SelectBackgroundMusicActivity) getActivity());

            String musicUrl;
            // The local copy is skipped while PlayerManager is playing this row's download URL, so
            // the playing row keeps matching by that URL. For example, if the URL is playing and
            // equals activity.currentMusic, musicUrl is the URL and the pause icon is shown.
            if (hasLocalMusicFile(musicData.title)
                    && !downloadUrl.equals(PlayerManager.getInstance().playingUrl)) {
                // The local path is built by plain concatenation and must have this exact form to
                // equal activity.currentMusic.
                musicUrl = StorageUtil.getMusicDir() + musicData.title
                        + ".mp3";
            } else {
                musicUrl = downloadUrl;
            }
            if (musicUrl != null && musicUrl.equals(activity.currentMusic) &&
                    activity.playing) {
                holder.playButton.setImageResource(R.drawable.pause2);

            } else {
                holder.playButton.setImageResource(R.drawable.play2);
            }


            // The row is marked as in use only when the host started from online music and its
            // initial track name equals "<title>.mp3".
            if (musicData.title != null &&
                    (musicData.title + ".mp3").equals(activity.initialMusic) && activity.startedOnline) {
                holder.selectButton.setText("已使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_white));
                holder.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);

            } else {
                holder.selectButton.setText("使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
                holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
            }
            holder.nameView.setText(musicData.title);
            String duration = formatDuration(musicData.time);
            // The second text line shows source and duration, not a file size.
            holder.sizeView.setText("来源：配音盒子  时间：" + duration);


            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The local-or-URL choice is made again at click time; false with a local path
                    // or true with the download URL tells the host which it received.
                    if (hasLocalMusicFile(musicData.title)
                            && !downloadUrl.equals(PlayerManager.getInstance().playingUrl)) {
                        activity.onMusicClick(false, StorageUtil.getMusicDir() + musicData.title
                                + ".mp3");
                    } else {
                        activity.onMusicClick(true, downloadUrl);

                    }

                }
            });
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(TAG, "selectBtn click start...");
                    // Playback is stopped before the host finishes, so a preview does not keep
                    // playing afterwards.
                    activity.stopPlaying();
                    Intent intent = new Intent();
                    boolean isOnline = true;
                    intent.putExtra("isOnlineMusic", isOnline);
                    intent.putExtra("music", musicData.title + ".mp3");
                    intent.putExtra("musicDownloadUrl", downloadUrl);

                    // The calling screen reads the picked track from the extras by this result
                    // code; the "isOnlineMusic" extra is always true.
                    getActivity().setResult(10010, intent);
                    getActivity().finish();

                }
            });


            return view;
        }
    }

    /**
     * Caches the four row views so a recycled row needs no further findViewById calls.
     */
    class MusicViewHolder {
        ImageView playButton;
        TextView sizeView;
        TextView nameView;
        Button selectButton;
    }

}
