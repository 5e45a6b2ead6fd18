/*
 * Lets the user pick background music from an online tab and a local tab, previewing each choice
 * through one shared MediaPlayer that is created on first use and reset for each new source.
 * onMusicClick is the entry point: it debounces taps, then toggles, switches or starts playback.
 * The fields playing, currentMusic and playingOnline describe the current preview. They are
 * rewritten by updatePlayState or onPlaybackStopped, each of which refreshes both fragments. The
 * intent extras read in onCreate are kept in initialMusic and startedOnline.
 */
package com.prirara.voice.box.voice;

import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.LoadingDialog;
import unnamed.LocalMusicFragment;
import unnamed.Logger;
import unnamed.NetworkUtil;
import unnamed.OnlineMusicFragment;
import unnamed.TabPagerAdapter;
import unnamed.ToastUtil;

public class SelectBackgroundMusicActivity extends BaseActivity {
    public MediaPlayer mediaPlayer = null;//单例播放者

    //当前处于播放状态中的音乐
    public String currentMusic = null;
    /**
     * Meaningful only while playing is true; onPlaybackStopped resets it to false.
     */
    public boolean playingOnline = true;

    // arguments
    public String initialMusic = null;
    public boolean startedOnline = false;

    public static final String TAG = "SelectBackgroundMusicActivity";
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ArrayList fragments = null;
    public boolean playing = false;
    public ArrayList titles = null;
    public LoadingDialog loadingDialog;
    public OnlineMusicFragment onlineFragment = new OnlineMusicFragment();
    public LocalMusicFragment localFragment = new LocalMusicFragment();
    /**
     * -1 means no click has been accepted yet.
     */
    public long lastClickTime = -1L;


    public void onMusicClick(boolean isOnline, String pathOrId) {
        // 防止快速重复点击
        long currentTime = System.currentTimeMillis();

        // Taps less than 300 ms after the last accepted one are dropped. For example, with clicks
        // at 1000 and 1250 only the first is kept, while a click at 1300 is accepted.
        if (lastClickTime != -1 && (currentTime - lastClickTime) < 300L) {
            return;
        }

        lastClickTime = currentTime;

        if (playing) {
            // A different item, or the same id from the other source, switches playback; tapping
            // the item already playing only stops it.
            if (pathOrId == null || !pathOrId.equals(currentMusic) || isOnline != playingOnline) {
                stopPlaying();
                if (isOnline) {
                    playOnline(pathOrId);
                } else {
                    playLocal(pathOrId);
                }
                updatePlayState(isOnline, pathOrId);
            } else {
                stopPlaying();
                onPlaybackStopped();
            }
            return;
        }

        // Online previews need a network connection; without one only a toast is shown and the
        // state is unchanged.
        if (isOnline) {
            if (NetworkUtil.isConnected(this)) {
                ToastUtil.showLong("正在加载，请稍等...");
                playOnline(pathOrId);
                updatePlayState(isOnline, pathOrId);
            } else {
                ToastUtil.showLong("请先连接网络");
            }
        } else {
            playLocal(pathOrId);
            updatePlayState(isOnline, pathOrId);
        }
    }

    public final void initViewPager() {
        // maintab
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();


        // onlinemusic tab data
        fragments.add(onlineFragment);

        // localmusic tab data
        fragments.add(localFragment);

        // init title data
        titles.add("在线音乐");
        titles.add("本地音乐");

        // set adapter
        TabPagerAdapter pageAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // Tab order follows the fragments list, online first and then local, with matching titles.
        viewPager.setAdapter(pageAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    public void playLocal(String url) {
        Logger.i("pyhz", "playRing---music = " + url);

        // State is set before preparing; on an IOException the catch resets it through
        // onPlaybackStopped.
        playing = true;
        currentMusic = url;
        playingOnline = false;

        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                // The completion listener is installed only when this method creates the player; a
                // player first created by playOnline keeps that method's listeners.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onPlaybackStopped();
                    }
                });
            } else {
                // reset returns a reused player to the idle state so a new data source can be set.
                mediaPlayer.reset();
            }

            mediaPlayer.setDataSource(url);
            Logger.i("pyhz", "before prapare----");
            // prepare blocks the calling thread until the local file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            Logger.i("pyhz", "after start----");

        } catch (IOException e) {
            e.printStackTrace();
            onPlaybackStopped();
        }
    }

    public synchronized void playOnline(String url) {
        try {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            // The item is marked as playing before loading, so the list shows it while the dialog
            // is up.
            updatePlayState(true, url);

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(url);
            // Preparation runs asynchronously; the prepared listener dismisses the loading dialog
            // and starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackStopped();
                    Logger.d(TAG, "onCompletion: play sound.");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Logger.d(TAG, "Play online sound onError: " + what + ", " + extra);
                    onPlaybackStopped();
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // onPlaybackStopped runs again.
                    return false;
                }
            });


        } catch (IOException e) {
            Logger.e(TAG, "url: ", e);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            onPlaybackStopped();
        }
    }

    public void updatePlayState(boolean playingOnline, String musicPathOrId) {
        // Marks playback as active and refreshes both tabs so they can show the current item.
        this.playing = true;
        this.currentMusic = musicPathOrId;
        this.playingOnline = playingOnline;
        onlineFragment.refreshPages();
        localFragment.refreshList();
    }

    /**
     * Clears the current item and refreshes both tabs; called on stop, completion, error or a
     * failed prepare.
     */
    public void onPlaybackStopped() {
        Logger.i("pyhz", "playingStopped");
        this.playing = false;
        this.currentMusic = null;
        this.playingOnline = false;
        onlineFragment.refreshPages();
        localFragment.refreshList();
    }

    public void stopPlaying() {
        Logger.i("pyhz", "stopPlaying");
        // stop is skipped when nothing is playing; the player stays allocated and is reset on the
        // next play.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        onPlaybackStopped();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops any preview as the screen is left.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("pyhz", "SelectBackgroundMusicActivity---onCreate");
        initialMusic = getIntent().getStringExtra("music");
        startedOnline = getIntent().getBooleanExtra("isOnlineMusic", false);

        initViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared player, if one was ever created, is released with the activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_background_music;
    }

    @Override
    public void initViews() {

    }
}
