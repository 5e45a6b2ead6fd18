/*
 * Shows the songs found on the device so the hosting SelectBackgroundMusicActivity can preview one
 * or pick it as background music. onCreateView inflates the root once and binds the list and
 * progress bar. loadLocalMusic then scans on a new thread and posts the filtered list to handler,
 * which swaps musicList in and builds a fresh MusicListAdapter. Each row reads the activity's
 * currentMusic, initialMusic and startedOnline to choose its icons and button text, and row clicks
 * call back into that activity, so it must be the host.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.SelectBackgroundMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends Fragment {
    public static final String TAG = LocalMusicFragment.class.getSimpleName();
    public static boolean hasShownToast = false;
    public ListView musicListView;
    public ProgressBar progressBar;

    public List<MusicItem> musicList;

    public MusicListAdapter adapter = null;

    public View rootView;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that builds the fragment;
     * loadLocalMusic relies on this to run view updates off the scan thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    public final void loadLocalMusic() {
        new Thread() {
            @Override
            public void run() {
                List<MusicItem> list = SongScanner.loadSongs(getActivity());
                final List<MusicItem> scanned = new ArrayList<>();
                // Keeps only items whose title ends with mp3 and whose size is under 12 MiB; the
                // size check uses integer division, so 12,582,911 bytes gives 11 and passes while
                // 12,582,912 gives 12 and is dropped.
                if (list != null && list.size() > 0) {
                    for (MusicItem p : list) {
                        if (p != null && p.title != null && p.title.endsWith("mp3")) {
                            // Strips the extension for display, for example song.mp3 becomes song.
                            p.title = p.title.replace(".mp3", "").replace(".wav", "");
                            int size = (int) p.size;
                            if (size / 1024 / 1024 < 12) {
                                scanned.add(p);
                            }
                        }
                    }
                }

                // The list, progress bar and adapter are touched only inside this posted Runnable;
                // the progress bar is hidden even when nothing passed the filter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        musicList = scanned;
                        progressBar.setVisibility(View.GONE);
                        setupAdapter();
                    }
                });
            }
        }.start();
    }

    public final void bindViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        musicListView = (ListView) rootView.findViewById(R.id.local_music_listv);
    }

    /**
     * Only redraws the current adapter; a new scan result instead goes through setupAdapter, which
     * replaces the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public final void setupAdapter() {
        adapter = new MusicListAdapter(getActivity(), musicList);
        musicListView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "LocalMusicFragment----onCreateView");
        // rootView survives view recreation so inflation happens once, but bindViews and
        // loadLocalMusic run on every call, so each new view starts another scan.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
        }
        bindViews();
        loadLocalMusic();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "LocalMusicFragment---- onResume= ");
        // hasShownToast is static, so the size notice appears only once per process across all
        // instances of this fragment.
        if (!hasShownToast) {
            hasShownToast = true;
            Toast toast = Toast.makeText(getActivity(), "本地音乐仅支持合成10M以内音频", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * An inner class, so rows can reach the fragment's getActivity and getResources; a null list
     * counts as zero rows.
     */
    public class MusicListAdapter extends BaseAdapter {

        // 上下文
        public Context context;
        // 音乐列表
        public List<MusicItem> musicList;

        // 构造方法:通过参数传递初始化
        public MusicListAdapter(Context context, List<MusicItem> musicList) {
            this.context = context;
            this.musicList = musicList;
        }

        // 音乐列表中一共有多少个item项(条目)
        @Override
        public int getCount() {
            if (musicList == null)
                return 0;
            return musicList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 每一个item如何显示
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Logger.d(TAG, "LocalMusicFragment----getView" + "---i=" + i);
            ViewHolder holder;

            // A row is inflated and its views looked up once, then the holder rides on the view's
            // tag so recycled rows skip findViewById.
            if (convertView == null) { // 第一次加载(每一个item第一次显示的时候必须执行)
                try {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_server_music, null); // layout转成view(界面展示)
                } catch (Exception e) {

                }
                holder = new ViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.music_name); // 持有"音乐名称"这里的xml布局
                holder.sizeView = (TextView) convertView.findViewById(R.id.music_size); // 持有"文件大小"这里的xml布局
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.playButton = (ImageView) convertView.findViewById(R.id.play_music_btn); // 持有音乐图标
                holder.selectButton = (Button) convertView.findViewById(R.id.select_music_btn);
                convertView.setTag(holder); // 把holder缓存到convertView上
            } else { // 复用已有的view
                holder = (ViewHolder) convertView.getTag(); // 直接通过tag找到缓存的holder
            }
            MusicItem musicItem = musicList.get(i);
            // The cast assumes this host activity; a row whose file path matches currentMusic
            // shows the pause icon, and any other row shows the play icon.
            SelectBackgroundMusicActivity activity = (SelectBackgroundMusicActivity)getActivity();
            if (musicItem != null && musicItem.filePath != null && musicItem.filePath.equals(activity.currentMusic)) {
                holder.playButton.setImageResource(R.drawable.pause2);
            } else {
                holder.playButton.setImageResource(R.drawable.play2);
            }
            // Both branches set text, color and background so a recycled row never keeps the
            // styling of the item it showed before; the used style needs the initial music to
            // match and startedOnline to be false.
            if (musicItem != null && musicItem.filePath != null && musicItem.filePath.equals(activity.initialMusic) && !activity.startedOnline) {
                holder.selectButton.setText("已使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_white));
                holder.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);
            } else {
                holder.selectButton.setText("使用");
                holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
                holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
            }
            holder.titleView.setText(musicItem.title);
            Logger.i("TAG", "LocalMusicFragment----" + "size = " + musicItem.size);
            String fileSize = Formatter.formatFileSize(getActivity(), musicItem.size);
            holder.sizeView.setText(fileSize);
            // Listeners are replaced on every bind, so a recycled row always acts on the musicItem
            // captured for its current position.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SelectBackgroundMusicActivity) getActivity()).onMusicClick(false, musicItem.filePath);
                }
            });
            // Stops any preview, then hands the file path back with result code 10010 and
            // isOnlineMusic false before closing the activity.
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SelectBackgroundMusicActivity) getActivity()).stopPlaying();

                    final Intent intent = new Intent();
                    intent.putExtra("isOnlineMusic", false);
                    intent.putExtra("music", musicItem.filePath);
                    getActivity().setResult(10010, intent);
                    getActivity().finish();

                }
            });
            Logger.d(TAG, "title=" + String.valueOf(musicList.get(i)));
            return convertView;
        }

    }

    /**
     * Caches the four views of one row so getView binds data without looking them up again.
     */
    public class ViewHolder {

        public TextView titleView;
        public TextView sizeView;
        public ImageView playButton;
        public Button selectButton;
    }
}
