/*
 * Shows a list of downloadable background tracks and lets the user preview one or pick one for
 * SelectBackgroundMusicActivity. That activity must host this fragment, because each row casts
 * getActivity() to it. The host supplies the MusicData list through setMusicList before the view
 * is built, and initView hands that list to the adapter. Each row reads the host's playingMusic,
 * isPlaying, selectedMusic and isMusicSelected fields to choose its icons, and notifyDataChanged
 * redraws the rows after the host changes them. Taps call back into the host's playMusic,
 * stopMusic, setResult and finish.
 */
package com.prirara.voice.box.voice.background_music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.voice.box.AudioStorage;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.MusicData;
import com.prirara.voice.box.util.LogUtil;
import com.prirara.voice.box.voice.SelectBackgroundMusicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnlineMusicItemFragment extends Fragment{

    private static final String TAG = OnlineMusicItemFragment.class.getSimpleName();

    private List<MusicData> musicList;

    private View rootView;
    private ListView listView;
    private Handler handler = new Handler();

    public OnlineMusicAdapter adapter = null;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class OnlineMusicViewHolder{
        public TextView sizeView;
        public ImageView playButton;
        public Button selectButton;
        public TextView nameView;
    }

    /**
     * Binds each MusicData to a row. It keeps the list reference it was built with, so rows show
     * changes made to that same list once notifyDataChanged runs.
     */
    private class OnlineMusicAdapter extends BaseAdapter{

        private Context context;
        private List<MusicData> musicList;

        public OnlineMusicAdapter(Context context,List<MusicData> musicList){
            this.context = context;
            this.musicList = musicList;
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of failing.
            return musicList == null ? 0: musicList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and tagged only when ListView has none to recycle; otherwise the
            // holder saved in the tag is reused.
            OnlineMusicViewHolder vh = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_server_music,null);
                vh = new OnlineMusicViewHolder();
                vh.nameView = (TextView) convertView.findViewById(R.id.music_name);
                vh.playButton = (ImageView) convertView.findViewById(R.id.play_music_btn);
                vh.selectButton = (Button) convertView.findViewById(R.id.select_music_btn);
                vh.sizeView = (TextView) convertView.findViewById(R.id.music_size);
                convertView.setTag(vh);
            }
            else{
                vh = (OnlineMusicViewHolder)convertView.getTag();
            }

            final MusicData music = musicList.get(position);

            final String downloadUrl = music.downloadUrl;

            final SelectBackgroundMusicActivity activity = (SelectBackgroundMusicActivity)getActivity();

            // tempStr is the key this track would have in the host's playingMusic. It is the
            // remote URL by default, or the local file path chosen below.
            String tempStr = downloadUrl;

            // Use the local file when it is downloaded and not the one currently being downloaded
            if(isMusicDownloaded(music.title)){
                if(!downloadUrl.equals(BackgroundMusicManager.getInstance().downloadingUrl)){
                    tempStr = AudioStorage.getMusicDir()+music.title+".mp3";
                }
            }

            // When there is no download URL, tempStr is null and the row falls back to the play
            // icon.
            if(tempStr != null){
                if(tempStr.equals(activity.playingMusic) && activity.isPlaying){
                    vh.playButton.setImageResource(R.drawable.pause2);
                }
                else{
                    vh.playButton.setImageResource(R.drawable.play2);
                }
            }
            else{
                vh.playButton.setImageResource(R.drawable.play2);
            }

            // The selected name is compared as title plus ".mp3", the same form the select button
            // returns. The highlighted row is therefore the one last picked, and only while the
            // host's isMusicSelected flag is set.
            if(music != null && music.title != null && (music.title+".mp3").equals(activity.selectedMusic) && activity.isMusicSelected){
                vh.selectButton.setText("已使用");
                vh.selectButton.setTextColor(getResources().getColor(R.color.text_white));
                vh.selectButton.setBackgroundResource(R.drawable.blue_fill_bg);
            }
            else{
                vh.selectButton.setText("使用");
                vh.selectButton.setTextColor(getResources().getColor(R.color.text_blue));
                vh.selectButton.setBackgroundResource(R.drawable.blue_circle_bg);
            }

            vh.nameView.setText(music.title);

            String timeStr = formatDuration(music.time);
            vh.sizeView.setText("来源：配音盒子  时间："+timeStr);

            // Plays the local copy unless this track's URL is the one BackgroundMusicManager is
            // still downloading. In that case, as when no file exists, it plays the URL with true
            // as the first argument. This repeats the icon choice above, so the playing key
            // matches what the row compares against.
            vh.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(isMusicDownloaded(music.title)){
                        if(!downloadUrl.equals(BackgroundMusicManager.getInstance().downloadingUrl)){
                            activity.playMusic(false,AudioStorage.getMusicDir()+music.title+".mp3");
                        }
                        else{
                            activity.playMusic(true,downloadUrl);
                        }
                    }
                    else{
                        activity.playMusic(true,downloadUrl);
                    }

                }
            });

            // Stops any preview, returns the title-based file name and the download URL to the
            // caller under result code 10010, and closes the host activity.
            vh.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.info(TAG, "selectBtn click start...");
                    activity.stopMusic();

                    Intent data = new Intent();
                    data.putExtra("isOnlineMusic",true);
                    data.putExtra("music",music.title+".mp3");
                    data.putExtra("musicDownloadUrl",downloadUrl);
                    getActivity().setResult(10010,data);
                    getActivity().finish();
                }
            });
            return convertView;
        }
    }

    /**
     * True when a file named title plus ".mp3" exists in the music directory; the title is used as
     * the file name unchanged.
     */
    private boolean isMusicDownloaded(String name){
        if((new File(AudioStorage.getMusicDir(), name+".mp3")).exists()){
            return true;
        }
        return false;
    }

    public void setMusicList(List<MusicData> musicList){
        this.musicList = musicList;
    }

    /**
     * Formats a count of seconds as minutes:seconds, with seconds padded to two digits. For
     * example, 125 gives 2:05 and 600 gives 10:00. Minutes are not capped, so 3725 gives 62:05.
     */
    public String formatDuration(int time){
        int secs = time%60;
        String hms;

        if(secs < 10) hms = (time/60)+":0"+secs;
        else hms = (time/60)+":"+secs;

        return hms;
    }

    /**
     * An unset list is replaced by an empty one, so the adapter always gets a list. Each call
     * builds a fresh adapter over the current list.
     */
    private void initView(){
        listView = (ListView) rootView.findViewById(R.id.theme_music_listv);
        if(musicList == null)
            musicList = new ArrayList<MusicData>();
        adapter = new OnlineMusicAdapter(getActivity(),musicList);
        listView.setAdapter(adapter);

        LogUtil.debug(TAG, "initView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.debug(TAG, "onCreateView");
        // The inflated root is kept across view recreation; later calls reuse it and only rebind
        // the list and a new adapter.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_theme_music, container, false);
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

    /**
     * Does nothing until initView has created the adapter. After that, it makes the list redraw
     * every visible row from the host's current state.
     */
    public void notifyDataChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

}
