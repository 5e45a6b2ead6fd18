/*
 * Shows local audio files for choosing a background track. On view creation a worker thread loads
 * items through LocalMusicLoader, keeps those whose names end in mp3 and whose size is under 12
 * whole megabytes, and posts back to handler to hide the progress bar and attach the adapter. Each
 * row reads the playing and selected paths from the host SelectBackgroundMusicActivity to pick its
 * icon and button style, and choosing a row stops playback and returns the path as the activity
 * result.
 */
package com.prirara.voice.box.voice.background_music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.prirara.voice.box.R;
import com.prirara.voice.box.util.LogUtil;
import com.prirara.voice.box.voice.SelectBackgroundMusicActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends Fragment {

	private static final String TAG = LocalMusicFragment.class.getSimpleName();

	private ListView listView;
	private List<LocalMusicItem> musicList;
	/**
	 * Static, so the size toast in onResume appears once while the class stays loaded, not once
	 * per fragment instance.
	 */
	private static boolean toastShown = false;

	MusicListAdapter adapter = null;

	/**
	 * Created with no looper argument, so it posts to the looper of the thread that built the
	 * fragment; loadMusic uses it to get back from its worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private ProgressBar progressBar;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug(TAG,"LocalMusicFragment----onCreateView");
		// Inflate the layout for this fragment
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_local_music, container, false);
		}

		initViews();
		loadMusic();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.info(TAG, "LocalMusicFragment---- onResume= ");
		if (!toastShown) {
			toastShown = true;
			Toast toast1 = Toast.makeText(getActivity(), "本地音乐仅支持合成10M以内音频", Toast.LENGTH_SHORT);
			toast1.setGravity(Gravity.CENTER, 0, 0);
			toast1.show();
		}
	}

	private void loadMusic() {
		new Thread() {
			@Override
			public void run() {
				List<LocalMusicItem> list = LocalMusicLoader.load(getActivity());
				// A new list replaces the old one on the worker thread; the adapter receives it
				// only in the posted runnable, after filtering ends.
				musicList = new ArrayList<>();
				if (list != null && list.size() > 0) {
					for (LocalMusicItem item : list) {
						if (item == null || item.name == null || !item.name.endsWith("mp3"))
							continue;
						// Strips the extension so rows show the bare name, e.g. song.mp3 becomes
						// song.
						item.name = item.name.replace(".mp3", "").replace(".wav", "");
						int itemSize = (int) item.size;
						// Integer division truncates to whole megabytes: 12,582,911 bytes gives 11
						// and is kept, 12,582,912 gives 12 and is dropped.
						int mbSize = (itemSize /1024/1024);
						if (mbSize < 12) {
							musicList.add(item);
						}
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on handler's thread, so hiding the spinner and setting the adapter
						// happen only after the list is complete.
						progressBar.setVisibility(View.GONE);
						setupAdapter();
					}
				});
			}
		}.start();
	}

	private void initViews() {
		progressBar = rootView.findViewById(R.id.progress_bar);
		listView = rootView.findViewById(R.id.local_music_listv);

	}

	private void setupAdapter() {
		adapter = new MusicListAdapter(getActivity(), musicList);
		listView.setAdapter(adapter);
	}

	/**
	 * Redraws the rows so play icons and button styles follow the host's current playingMusic and
	 * selectedMusic; does nothing before the load has set an adapter.
	 */
	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class MusicListAdapter extends BaseAdapter {
		private List<LocalMusicItem> musics;
		private Context context;

		public MusicListAdapter(Context context, List<LocalMusicItem> musics) {
			this.context = context;
			this.musics = musics;
		}

		@Override
		public int getCount() {
			return musics == null ? 0 : musics.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LogUtil.debug(TAG,"LocalMusicFragment----getView---i="+position);
			MusicItemHolder holder;
			// Rows reuse a recycled view and its holder when one is given, so every field set
			// below is set on both branches.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.item_server_music, null);
				holder = new MusicItemHolder();
				holder.nameView = convertView.findViewById(R.id.music_name);
				holder.sizeView = convertView.findViewById(R.id.music_size);
				holder.sizeView.setVisibility(View.VISIBLE);
				holder.playButton = convertView.findViewById(R.id.play_music_btn);
				holder.selectButton = convertView.findViewById(R.id.select_music_btn);
				convertView.setTag(holder);
			} else {
				holder = (MusicItemHolder) convertView.getTag();
			}

			final LocalMusicItem item = musics.get(position);
			// The host must be SelectBackgroundMusicActivity, or the cast throws.
			SelectBackgroundMusicActivity activity = (SelectBackgroundMusicActivity) getActivity();
			if (item != null && item.path != null && item.path.equals(activity.playingMusic)) {
				holder.playButton.setImageResource(R.drawable.pause2);
			} else {
				holder.playButton.setImageResource(R.drawable.play2);
			}

			// A row shows the used state only when its path is the selected one and the selection
			// is local; a matching online selection still shows the plain button.
			if (item != null && item.path != null && item.path.equals(activity.selectedMusic)) {
				if (!activity.selectedIsOnline) {
					holder.selectButton.setText("已使用");
					holder.selectButton.setTextColor(getResources().getColor(R.color.text_white));
					holder.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);
				} else {
					holder.selectButton.setText("使用");
					holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
					holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
				}
			} else {
				holder.selectButton.setText("使用");
				holder.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
				holder.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
			}

			holder.nameView.setText(item.name);
			LogUtil.info("TAG", "LocalMusicFragment----size = " + item.size);
			String size = Formatter.formatFileSize(getActivity(), item.size);
			holder.sizeView.setText(size);
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectBackgroundMusicActivity activity = (SelectBackgroundMusicActivity) getActivity();
					activity.togglePlay(false, item.path);
				}
			});

			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectBackgroundMusicActivity activity = (SelectBackgroundMusicActivity) getActivity();
					// Playback is stopped before finishing, then the caller receives result code
					// 10010 with isOnlineMusic false and the chosen path.
					activity.stopPlaying();
					Intent data = new Intent();
					data.putExtra("isOnlineMusic", false);
					data.putExtra("music", item.path);
					getActivity().setResult(10010,data);
					getActivity().finish();
				}
			});

			LogUtil.debug(TAG,"title="+musics.get(position));
			return convertView;
		}
	}

	class MusicItemHolder {
		public ImageView playButton;
		public TextView nameView;
		public TextView sizeView;
		public Button selectButton;
	}

}
