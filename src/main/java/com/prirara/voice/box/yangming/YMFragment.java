/*
 * Drives a text-to-speech playback screen by showing the shared TtsPlayerManager's current item,
 * progress, play state and loop mode on a bar of controls, and forwarding taps on them back to the
 * manager. Views are looked up in onActivityCreated from the activity's layout. The playback
 * listener is registered with each created view and removed when that view is destroyed, so
 * callbacks reach the controls only while the fragment has a view. Each control tap sends an
 * analytics event tagged with the device's mac value, and the first preparation of each title is
 * reported once. Page start and end events follow the fragment's visibility across resume, pause
 * and visible-hint changes.
 */
package com.prirara.voice.box.yangming;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirara.voice.box.MainActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.util.LogUtil;
import com.prirara.voice.box.voice.TtsPlayerManager;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.listener.PlaybackListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class YMFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = YMFragment.class.getSimpleName();
    private View rootView;
    private ImageView listImage ;
    private ImageView preImage ;
    private ImageView nextImage ;
    private ImageView playImage;
    private ImageView loopImage;
    private SeekBar progressBar;
    private TextView contentView;
    private TextView titleView;

    /**
     * Uses the title as a key in the private "hasPlay" preferences. The first time a title is
     * seen, it sends one MESSAGE_UPDATE_AUDIO event and stores true. Later plays of any item with
     * the same title send nothing; commit writes the flag before returning.
     */
    private void recordFirstPlay(TtsAudioBean audioBean) {
        LogUtil.debug(TAG, "isFirstPlayThisAudio---mAudioBean:"+audioBean.getTitle());

        SharedPreferences sp = MyApplication.globalContext.getSharedPreferences("hasPlay", Context.MODE_PRIVATE);
        boolean hasPlayed = sp.contains(audioBean.getTitle());
        LogUtil.debug(TAG, "isFirstPlayThisAudio---hasPlayed:"+hasPlayed);

        if(!hasPlayed) {
            Map<String, Object> map = new HashMap<>();
            map.put("mac", MyApplication.mac);

            MobclickAgent.onEventObject(getActivity(), "MESSAGE_UPDATE_AUDIO", map);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(audioBean.getTitle(), true);
            editor.commit();
        }

    }


    /**
     * Callbacks from TtsPlayerManager. Start, stop and complete do nothing here; only preparation,
     * progress and play-state changes touch the views.
     */
    private PlaybackListener playerListener = new PlaybackListener() {

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPrepared(TtsAudioBean audioBean,MediaPlayer mediaPlayer) {
            // The item's duration becomes the seek bar's maximum and progress resets to zero, so
            // later onProgress values are measured against it. The int cast drops any fractional
            // part.
            int duration = (int)audioBean.getDuring();
            progressBar.setMax(duration);

            titleView.setText(audioBean.getTitle());
            contentView.setText(audioBean.getRawText());
            progressBar.setProgress(0);

            recordFirstPlay(audioBean);

        }

        @Override
        public void onProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            updatePlayIcon(isPlaying);
        }

        @Override
        public void onPlayComplete() {

        }
    };

    /**
     * Shows the pause image while playing and the play image otherwise, matching what a tap on
     * this button does in onClick.
     */
    private void updatePlayIcon(boolean isPlaying) {
        if(isPlaying) {
            playImage.setImageResource(R.drawable.ym_pause);
        }else {
            playImage.setImageResource(R.drawable.ym_play);
        }
    }

    /**
     * Maps the loop mode to its icon. Modes 1, 0 and 2 each have an image; any other value leaves
     * the current icon unchanged.
     */
    public void updateLoopIcon(int type) {
        if(type == 1) {
            loopImage.setImageResource(R.drawable.ym_loop_btn_normal2);
        }else if(type == 0){
            loopImage.setImageResource(R.drawable.ym_loop_btn_normal3);
        }else if(type == 2){
            loopImage.setImageResource(R.drawable.ym_loop_btn_normal);
        }
    }

    /**
     * visible holds the last visible hint, and pageStarted records whether a page start has been
     * sent without a matching end. Together they keep analytics page start and end calls paired.
     */
    String pageName = "YMFragment";
    boolean visible = false;
    boolean pageStarted = false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity's layout under ym_fragment, not through the view
        // returned by onCreateView.
        rootView = getActivity().findViewById(R.id.ym_fragment);
        listImage = (ImageView) rootView.findViewById(R.id.ym_list_img);
        progressBar =  (SeekBar)rootView.findViewById(R.id.ym_progress_seekbar);
        // The seek bar only displays progress: disabling it stops the user from dragging it, and
        // only onProgress moves it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setClickable(false);
        progressBar.setEnabled(false);
        progressBar.setFocusable(false);

        preImage = (ImageView) rootView.findViewById(R.id.ym_pre_img);
        preImage.setOnClickListener(this);
        nextImage = (ImageView) rootView.findViewById(R.id.ym_next_img);
        nextImage.setOnClickListener(this);
        playImage = (ImageView) rootView.findViewById(R.id.ym_play_img);
        playImage.setOnClickListener(this);

        listImage.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.title_ym);
        contentView = (TextView) rootView.findViewById(R.id.content_ym);
        loopImage = (ImageView) rootView.findViewById(R.id.ym_loop_img);
        loopImage.setOnClickListener(this);

        // Shows the manager's current loop mode, play state and item right away, because the
        // listener reports only later changes.
        updateLoopIcon(TtsPlayerManager.getInstance().getLoopType());
        updatePlayIcon(TtsPlayerManager.getInstance().isPlaying());

        TtsAudioBean audioBean = TtsPlayerManager.getInstance().getCurrentAudio();
        if(audioBean != null) {
            titleView.setText(audioBean.getTitle());
            contentView.setText(audioBean.getRawText());
        }

    }

    @Override
    public void onClick(View v ){
        switch (v.getId()) {
            case R.id.ym_list_img:
                Map<String, Object> map1 = new HashMap<>();
                map1.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(),"BUTTON_YMFRAGMENT_ym_list_img",map1);

                Intent intent = new Intent(getContext(), MyListActivity.class);
                startActivity(intent);
                break;
            case R.id.ym_loop_img:

                Map<String, Object> map = new HashMap<>();
                map.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(),"BUTTON_YMFRAGMENT_ym_loop_img",map);

                // Cycles the loop mode from 0 to 1 to 2 and back to 0; any other stored value also
                // goes to 0. For example, 1 becomes 2, and the toast then shows 列表循环 (list loop).
                int loopState = TtsPlayerManager.getInstance().getLoopType();
                LogUtil.debug(TAG, "lastLoopSet = "+loopState);
                int loopSet;
                if (loopState == 1) {
                    loopSet = 2;
                }else if (loopState == 0) {
                    loopSet = 1;
                }else {
                    loopSet = 0;
                }
                LogUtil.debug(TAG, "loopSet = "+loopSet);
                TtsPlayerManager.getInstance().setLoopType(loopSet);

                // The icon and toast need an attached activity, so they update only while the
                // fragment is attached; the mode change above applies either way. Mode 1 shows
                // 单曲循环 (single-track loop), and mode 0 shows 顺序播放 (sequential play).
                if (getActivity() != null) {
                    updateLoopIcon(loopSet);

                    String extra = "";
                    if (loopSet == 1) {
                        extra = "单曲循环";
                    } else if(loopSet == 0) {
                        extra = "顺序播放";
                    } else if(loopSet == 2) {
                        extra = "列表循环";
                    }

                    Toast toast = Toast.makeText(getActivity(), extra, Toast.LENGTH_LONG);
                    //gravity 可以设置显示的位置，这里设置的是在屏幕居中位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            case R.id.ym_next_img:

                Map<String, Object> map2 = new HashMap<>();
                map2.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(),"BUTTON_YMFRAGMENT_ym_next_img",map2);

                TtsPlayerManager.getInstance().playNext();
                break;
            case R.id.ym_pre_img:

                Map<String, Object> map3 = new HashMap<>();
                map3.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(),"BUTTON_YMFRAGMENT_ym_pre_img",map3);

                TtsPlayerManager.getInstance().playPrevious();
                break;
            case R.id.ym_play_img:

                Map<String, Object> map4 = new HashMap<>();
                map4.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(getActivity(),"BUTTON_YMFRAGMENT_ym_play_img",map4);

                // Pauses when playing. Otherwise it starts playback unless the manager is still
                // preparing, so taps during preparation are ignored.
                if(TtsPlayerManager.getInstance().isPlaying()) {
                    TtsPlayerManager.getInstance().pause();
                }else {
                    if(!TtsPlayerManager.getInstance().isPreparing()) {
                        TtsPlayerManager.getInstance().play();
                    }
                }
                break;

            default:break;
        }
    }

    public YMFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.debug(TAG, "onCreate");
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ym, container, false);
        // Added with each view and removed in onDestroyView, so a rebuilt view is updated too.
        TtsPlayerManager.getInstance().addListener(playerListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TtsPlayerManager.getInstance().removeListener(playerListener);

    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.debug(TAG, "onPause------hasInvokePageStart="+pageStarted);
        // Ends the analytics page only if a start was sent, then clears the flag so a later resume
        // or visible hint can start it again.
        if(pageStarted) {
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }

        // The host must be MainActivity for this cast; currentPosition is read only for the log
        // line.
        MainActivity activity = (MainActivity) getActivity();
        LogUtil.debug("pyhz", "YMFragment--onPause---postion="+activity.currentPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.debug(TAG, "onResume------hasInvokePageStart="+pageStarted+", lastIsVisible="+visible);
        // After a pause, restarts page tracking if the fragment was last marked visible.
        // pageStarted stops a second start when the visible hint has already sent one.
        if (visible && !pageStarted) {
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        }

        MainActivity activity = (MainActivity) getActivity();
        LogUtil.debug("pyhz", "YMFragment--onResume---postion="+activity.currentPosition);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.debug(TAG, "lastIsVisible = "+visible+", isVisibleToUser = "+isVisibleToUser);

        // Sends a start or end only when visibility changes, so repeating the same hint sends
        // nothing. visible is updated last, so this comparison uses the previous value.
        if (!visible && isVisibleToUser) {
            LogUtil.debug(TAG, "不可见变可见----MobclickAgent.onPageStart");
            MobclickAgent.onPageStart(pageName);
            pageStarted = true;
        } else if (visible && !isVisibleToUser){
            LogUtil.debug(TAG, "不可见变可见-----MobclickAgent.onPageEnd");
            MobclickAgent.onPageEnd(pageName);
            pageStarted = false;
        }

        visible = isVisibleToUser;
    }

}
