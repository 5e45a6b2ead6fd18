/*
 * Lists the .wav files at the root of the app's assets, so the user can preview one or pick it as
 * background music in SelectBackgroundMusicActivity. Every row casts getActivity() to that
 * activity. Each time the view is created, onCreateView rescans the assets and builds a new
 * adapter. A row's play button asks the host to play that file name, and tapping the row returns
 * the name to the caller and closes the host.
 */
package com.prirara.voice.box.voice.background_music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.voice.box.R;
import com.prirara.voice.box.util.LogUtil;
import com.prirara.voice.box.voice.SelectBackgroundMusicActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ThemeMusicFragment extends Fragment{

    private ArrayList<String> fileNames;

    private View rootView;
    private ListView listView;
    public ThemeMusicAdapter adapter = null;

    class ThemeMusicViewHolder{
        public ImageButton playButton;
        public TextView nameView;
    }

    /**
     * Holds the list it was built with; row i shows fileNames.get(i) and uses it unchanged for
     * play and select.
     */
    private class ThemeMusicAdapter extends BaseAdapter{

        private Context context;
        private ArrayList<String> fileNames;

        public ThemeMusicAdapter(Context context,ArrayList<String> files){
            this.context = context;
            this.fileNames = files;
        }

        @Override
        public int getCount() {
            return fileNames == null ? 0: fileNames.size();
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
            ThemeMusicViewHolder vh = null;
            LogUtil.debug("pyhz", "ThemeMusicFragment----getView---i="+position);
            // Rows are inflated only when none is recycled; the holder stored in the tag saves the
            // child lookups on reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_music,null);
                vh = new ThemeMusicViewHolder();
                vh.nameView = (TextView) convertView.findViewById(R.id.music_name);
                vh.playButton = (ImageButton) convertView.findViewById(R.id.play_music_btn);
                convertView.setTag(vh);
            }
            else{
                vh = (ThemeMusicViewHolder)convertView.getTag();
            }

            final String fileName = fileNames.get(position);

            // The pause icon appears only when the host is playing this exact file name and both
            // isPlaying and isAssetPlaying are true. The row stays on the play icon whenever
            // isAssetPlaying is false, even if the names match.
            if(fileName != null && fileName.equals(((SelectBackgroundMusicActivity)getActivity()).playingMusic)
                    && ((SelectBackgroundMusicActivity)getActivity()).isPlaying
                    && ((SelectBackgroundMusicActivity)getActivity()).isAssetPlaying){
                vh.playButton.setImageResource(R.drawable.pause);
            }
            else{
                vh.playButton.setImageResource(R.drawable.play);
            }

            // Only the displayed name drops the extension; for example, rain.wav shows as rain.
            // The full name, extension included, is what gets played and returned.
            vh.nameView.setText(fileName.replace(".mp3","").replace(".wav",""));

            vh.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SelectBackgroundMusicActivity)getActivity()).playMusic(true,fileName);
                }
            });

            // Tapping anywhere on the row stops any preview, returns the full asset file name with
            // isAssetMusic set under result code 10010, and closes the host.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SelectBackgroundMusicActivity)getActivity()).stopMusic();

                    Intent data = new Intent();
                    data.putExtra("isAssetMusic",true);
                    data.putExtra("music",fileName);
                    getActivity().setResult(10010,data);
                    getActivity().finish();
                }
            });

            LogUtil.debug("pyhz", "title="+fileNames.get(position));
            return convertView;
        }
    }

    /**
     * Keeps only names ending in .wav from the asset root. If listing throws IOException, the
     * stack trace is printed and the list stays empty, so the screen shows no rows.
     */
    private void loadAssetFileNames() {
        fileNames = new ArrayList<String>();
        try {
            String[] files = getActivity().getAssets().list("");
            for (String file : files) {
                if(file != null && file.endsWith(".wav")) {
                    fileNames.add(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        listView = (ListView) rootView.findViewById(R.id.theme_music_listv);

        // The adapter shares fileNames, so loadAssetFileNames must have filled it before this
        // call.
        adapter = new ThemeMusicAdapter(getActivity(),fileNames);
        listView.setAdapter(adapter);

        LogUtil.debug("pyhz", "ThemeMusicFragment----initView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.debug("pyhz", "ThemeMusicFragment----onCreateView");
        // The root view is inflated once and reused, while the asset scan and adapter are redone
        // on every call.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_theme_music, container, false);
        }

        loadAssetFileNames();
        initView();

        return rootView;
    }
}
