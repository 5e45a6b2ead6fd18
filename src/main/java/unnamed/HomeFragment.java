/*
 * Drives the home screen with three parts: a mini player bar and playlist that mirror the shared
 * audio player, a banner carousel, and one native express ad. The banner is filled first from a
 * preferences cache and then from an adlist HTTP reply. Player events arrive through
 * playerListener, registered with AudioPlayManager, and playlist changes arrive through
 * audioChange, registered with TtsAudioManager. Both are registered in onCreateView and removed in
 * onDestroyView. Taps on the bar, the buttons or the list rows go back into AudioPlayManager,
 * whose callbacks then redraw the views. The ad path is loadAd, then the SDK callback onADLoaded
 * and, for a preloaded video, onVideoCached; each places the ad view in adContainer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.prirara.voice.box.activity.PlayingActivity;
import com.prirara.voice.box.activity.WebViewActivity;
import com.prirara.voice.box.entity.BannerBean;
import com.prirara.voice.box.util.GlideImageLoader;
import com.prirara.voice.box.voice.TtsActivity2;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioChangeListener;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.prirara.voice.box.yangming.MyListActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends PermissionFragment implements View.OnClickListener, TtsAudioChangeListener, NativeExpressAD.NativeExpressADListener {
    public static final String TAG = HomeFragment.class.getSimpleName();
    //列表播放
    public ListView audioListView;
    public AudioListAdapter audioAdapter;
    public LinearLayout emptyLayout;
    //播放控制
    public TextView recordNameText;
    public TextView durationText;
    public TextView progressText;
    public ImageButton playButton;
    public ImageButton loopButton;
    public LinearLayout playLayout;
    public View rootView;

    /**
     * Writes player events straight into the bar's views, so it must be registered only while
     * those views exist, which onCreateView and onDestroyView ensure.
     */
    public AudioPlayerCallback playerListener = new AudioPlayerCallback() {
        private TtsAudioBean currentAudio;

        @Override
        public void onPrepared(TtsAudioBean audioMsg, MediaPlayer player) {
            // A null audio is still stored, but the method returns before any label changes.
            currentAudio = audioMsg;
            if (currentAudio == null) {
                return;
            }
            recordNameText.setText(currentAudio.getTitle());
            progressText.setText(TimeFormatter.format(0.0F));
            durationText.setText(TimeFormatter.format(currentAudio.getDuring()));
            playButton.setImageResource(R.drawable.pause2);
            // Invalidating makes the list redraw, so ViewHolder.bind re-checks which row shows the
            // pause icon.
            audioAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPlayStarted() {
            // Resets the bar to a placeholder title and zero times while still showing the pause
            // icon.
            currentAudio = null;
            recordNameText.setText("未播放");
            progressText.setText(TimeFormatter.format(0.0F));
            durationText.setText(TimeFormatter.format(0.0F));
            playButton.setImageResource(R.drawable.pause2);
            audioAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                playButton.setImageResource(R.drawable.pause2);
            } else {
                playButton.setImageResource(R.drawable.play2);
            }

            // Redraws the rows so each row's icon follows the new playing state.
            audioAdapter.notifyDataSetInvalidated();
        }

        @Override
        public void onPlayCompleted() {
            // Completion keeps the title and duration; only the progress text and the button are
            // reset, the same as onPlayError.
            progressText.setText(TimeFormatter.format(0.0F));
            playButton.setImageResource(R.drawable.play2);
        }

        @Override
        public void onPlayError() {
            progressText.setText(TimeFormatter.format(0.0F));
            playButton.setImageResource(R.drawable.play2);
        }

        @Override
        public void onProgress(int progress) {
            Logger.debug(TAG, "onProgress----progress = " + progress);
            // Runs on every progress report; setting the pause icon each time keeps the button
            // matched to a player that is reporting progress.
            progressText.setText(TimeFormatter.format(progress));
            playButton.setImageResource(R.drawable.pause2);
        }
    };

    /**
     * Built with the fragment, so posted Runnables run on the looper of the thread that
     * constructed it; onCreate uses it for the delayed ad load and showBanners for view work.
     */
    public Handler handler = new Handler();

    public ViewGroup adContainer;

    /**
     * Used only when matchParentWidth or wrapHeight is false; with the defaults buildAdSize
     * ignores both sizes.
     */
    public int adWidth = 400;
    public int adHeight = 300;
    public boolean matchParentWidth = true;
    public boolean wrapHeight = true;

    /**
     * When true, a video ad is held back and added to adContainer only in onVideoCached.
     * onADLoaded sets it to false for any non-video ad, and no code in this class sets it back to
     * true.
     */
    public boolean videoPreload = false;

    /**
     * The ad view now shown; it is destroyed and replaced on each successful load and destroyed in
     * onDestroy.
     */
    public NativeExpressADView nativeAdView;
// 广告对象
    public NativeExpressAD nativeAd;

    public boolean adLoaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate AdManagerUtil.showInsertAd:" + AdManager.insertAdEnabled);
        // The ad is requested only when the insert ad switch is on, 300 ms after creation. The
        // getActivity check skips the load if the fragment was detached during the delay.
        if (AdManager.insertAdEnabled) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        loadAd();
                    }
                }
            }, 300);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, /*attachToRoot*/false);
        // initViews must run first: the listeners registered next and refreshPlayingInfo write
        // into the views it looks up.
        initViews();
        TtsAudioManager.getInstance().addListener(this);
        AudioPlayManager.getInstance().addListener(playerListener);

        refreshPlayingInfo();
        // Cached banners appear at once; requestAdList then fetches the list again, and on success
        // showBanners replaces the images.
        loadCachedBanners();
        requestAdList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; without it the singletons would keep
        // calling into the views of a destroyed layout.
        AudioPlayManager.getInstance().removeListener(playerListener);
        TtsAudioManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad view; nulling the field makes a later onADLoaded skip destroying it a
        // second time.
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expects an object whose code is 200 and whose data holds a banner array. For example,
     * {"code":200,"data":[...]} reaches showBanners, while {"code":500} or an empty data reaches
     * onAdListFailed. A parse error or a null parse result throws into the catch, which only
     * prints the trace, so the failure path is not taken then.
     */
    public final void parseAdList(String response) {
        try {
            JSONObject responseObject = JSON.parseObject(response);
            boolean success = responseObject.containsKey("code")
                && responseObject.getInteger("code") == 200;
            if (success) {
                String listString = responseObject.getString("data");
                if (StringUtils.isEmpty(listString)) {
                    onAdListFailed();
                    return;
                }

                Logger.debug(TAG, "请求adList成功, response = " + response);

                List<BannerBean> banners = JSON.parseArray(listString, BannerBean.class);
                showBanners(banners);
            } else {
                onAdListFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadAd() {
        Logger.debug(TAG, "refreshAd");
        try {
            hideKeyboard();

            // Each call builds a fresh NativeExpressAD with this fragment as its listener, so
            // results arrive in onADLoaded or onNoAD.
            nativeAd = new NativeExpressAD(this.getContext(), buildAdSize(), "YOUR_AD_POS_ID",
                this);
            // buildVideoOption returns null when the hosting activity's intent sets none_option,
            // and then no video option is applied.
            VideoOption vo = buildVideoOption(getActivity().getIntent());
            if (vo != null) {
                nativeAd.setVideoOption(vo);
            }
            // Both bounds read extras from the hosting activity's intent and are 0 when those
            // extras are absent.
            nativeAd.setMinVideoDuration(getMinVideoDuration());
            nativeAd.setMaxVideoDuration(getMaxVideoDuration());
            // 一次拉取一条广告
            nativeAd.loadAD(1);
        } catch (NumberFormatException e) {
            Log.w(TAG, "ad size invalid.");
            Toast.makeText(getActivity(), "请输入合法的宽高数值", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the bar only when a current audio exists; otherwise the layout's initial texts stay.
     * Progress is shown as zero, not as the player's real position.
     */
    public final void refreshPlayingInfo() {
        TtsAudioBean audio = AudioPlayManager.getInstance().getCurrentAudio();
        if (audio != null) {
            recordNameText.setText(audio.getTitle());
            progressText.setText(TimeFormatter.format(0.0F));
            durationText.setText(TimeFormatter.format(audio.getDuring()));
            if (audioAdapter != null) {
                audioAdapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Logs the failure; the banner keeps whatever loadCachedBanners already displayed.
     */
    public final void onAdListFailed() {
        Logger.debug(TAG, "请求adList失败！");
        handler.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    /**
     * Both the cache path and the HTTP callback call this, so the view work is posted to handler.
     * The captured list is the one handed to the Banner, so click positions index the same items
     * that are shown.
     */
    public final void showBanners(final List<BannerBean> banners) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Banner banner = (Banner) rootView.findViewById(R.id.banner);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置图片集合
                banner.setImages(banners);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // position indexes banners; that banner's adurl opens in WebViewActivity
                        // under the fixed title.
                        String link = banners.get(position).adurl;
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", "配音盒子");
                        intent.putExtra("url", link);
                        getActivity().startActivity(intent);
                    }
                });
                banner.start();
            }
        });
    }

    /**
     * A null or empty playlist shows the empty layout and hides the list; any other playlist does
     * the reverse.
     */
    public final void updateListVisibility() {
        if (AudioPlayManager.getInstance().getPlaylist() == null
            || AudioPlayManager.getInstance().getPlaylist().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            audioListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            audioListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Modes 0, 1 and 2 each get their own icon; any other value leaves the current icon unchanged.
     */
    public void updateLoopIcon(int loopset) {
        if (loopset == 1) {
            loopButton.setImageResource(R.drawable.playing_one_single);
        } else if (loopset == 0) {
            loopButton.setImageResource(R.drawable.playing_list_single);
        } else if (loopset == 2) {
            loopButton.setImageResource(R.drawable.playing_list_loop);
        }
    }

    @Override
    public void audioChange(List<TtsAudioBean> ttsAudioList) {
        Logger.debug(TAG, "audioChange");
        if (audioAdapter == null) {
            audioAdapter = new AudioListAdapter(ttsAudioList);
            audioListView.setAdapter(audioAdapter);
        } else {
            audioAdapter.audioList = ttsAudioList;
        }
        audioAdapter.notifyDataSetChanged();

        updateListVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_layout:
                // The player screen opens only when the shared playlist has items; otherwise a
                // toast says there is nothing to play.
                List < TtsAudioBean > audioList = AudioPlayManager.getInstance().getPlaylist();
                if (audioList == null || audioList.size() == 0) {
                    ToastUtil.show("暂无作品可以播放！");
                    return;
                }

                Intent tIntent = new Intent(getActivity(), PlayingActivity.class);
                getActivity().startActivity(tIntent);

                break;
            case R.id.playing_status:
                // Toggles playback. When the player is idle, it first tries playCurrent and falls
                // back to playCurrentIndex if that returns false.
                if (AudioPlayManager.getInstance().isPlaying()) {
                    AudioPlayManager.getInstance().stop();
                } else {
                    boolean playStatus = AudioPlayManager.getInstance().playCurrent();
                    if (!playStatus) {
                        AudioPlayManager.getInstance().playCurrentIndex();
                    }
                }
                break;
            case R.id.playing_loop_style:
                int lastLoopSet = AudioPlayManager.getInstance().getLoopMode();
                Log.e(TAG, "lastLoopSet = " + lastLoopSet);

                // 单曲循环(1) -> 列表循环(2) -> 顺序播放(0) -> 单曲循环(1)
                int loopset = 0;
                // A stored mode other than 0, 1 or 2 matches no branch and becomes 0.
                if (lastLoopSet == 1) {
                    loopset = 2;
                } else if (lastLoopSet == 0) {
                    loopset = 1;
                } else if (lastLoopSet == 2) {
                    loopset = 0;
                }
                Log.e(TAG, "loopSet = " + loopset);

                // The new mode is saved before the getActivity check, so it takes effect even when
                // the fragment is detached; only the icon and the toast are skipped.
                AudioPlayManager.getInstance().setLoopMode(loopset);
                if (getActivity() == null) {
                    return;
                }
                updateLoopIcon(loopset);

                String loopStr = "";
                if (loopset == 1) {
                    loopStr = "单曲循环";
                } else if (loopset == 0) {
                    loopStr = "顺序播放";
                } else if (loopset == 2) {
                    loopStr = "列表循环";
                }
                Toast toast = Toast.makeText(getActivity(), loopStr, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                break;
            case R.id.voice_layout:
                // Opens the TTS screen only when hasPermission passes; otherwise permissionTask
                // from PermissionFragment is started instead.
                if (hasPermission()) {
                    Intent intent = new Intent(getContext(), TtsActivity2.class);
                    startActivity(intent);
                } else {
                    permissionTask();
                }
                break;
            case R.id.myself_record_layout:
                ToastUtil.show("即将上线，敬请期待");
                break;
            case R.id.more_layout:
                Intent moreIntent = new Intent(getContext(), MyListActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.freash_help:
                // Opens the fixed help page in WebViewActivity under the same title the banners
                // use.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "配音盒子");
                intent.putExtra("url", "https://help.example/guide");
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Requests adlist with an empty parameter map; a failure goes to onAdListFailed and a reply
     * goes to parseAdList.
     */
    public final void requestAdList() {
        //请求所用参数
        HashMap<String, String> params = new HashMap<String, String>();
        HttpClient.request("adlist", params, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                onAdListFailed();
            }

            @Override
            public void onResponse(Call call, HttpResponse httpResponse) throws EOFException, InterruptedIOException, ProtocolException,
                StreamResetException {
                // Reads the whole body into a string before parsing; parseAdList decides success
                // from the code field, not from the HTTP layer.
                String response = httpResponse.getBody().string();
                Logger.debug(TAG, "请求adList返回, response = " + response);
                parseAdList(response);
            }
        });
    }

    /**
     * Shows the JSON array stored under banner_key in the banner preferences before any network
     * reply. Nothing is shown when the key is missing or empty.
     */
    public final void loadCachedBanners() {
        Logger.debug(TAG, "先加载缓存的banner");
        SharedPrefsHelper helper = new SharedPrefsHelper(getContext(), "banner");
        String oldStr = helper.getString("banner_key", null);
        Logger.debug(TAG, "getCachedBanners---oldStr = " + oldStr);
        if (StringUtils.isNotEmpty(oldStr)) {
            List<BannerBean> banners = JSON.parseArray(oldStr, BannerBean.class);
            showBanners(banners);
        }
    }

    /**
     * Looks up the views, routes their clicks to onClick, sets the loop icon from the current mode
     * and builds the adapter over the current playlist; it needs rootView to be inflated already.
     */
    public final void initViews() {
        recordNameText = (TextView) rootView.findViewById(R.id.playing_record_name);
        progressText = (TextView) rootView.findViewById(R.id.playing_progress);
        durationText = (TextView) rootView.findViewById(R.id.playing_record_duration);
        playButton = (ImageButton) rootView.findViewById(R.id.playing_status);
        loopButton = (ImageButton) rootView.findViewById(R.id.playing_loop_style);
        playLayout = (LinearLayout) rootView.findViewById(R.id.play_layout);

        playButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        int currentLoopMode = AudioPlayManager.getInstance().getLoopMode();
        updateLoopIcon(currentLoopMode);

        // When shouldHideNews is true, the help entry is hidden, but it still gets its click
        // listener below.
        if (ChannelChecker.shouldHideNews()) {
            rootView.findViewById(R.id.freash_help).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.freash_help).setOnClickListener(this);
        rootView.findViewById(R.id.voice_layout).setOnClickListener(this);
        rootView.findViewById(R.id.myself_record_layout).setOnClickListener(this);
        rootView.findViewById(R.id.more_layout).setOnClickListener(this);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.home_list_empty_layout);
        audioListView = (ListView) rootView.findViewById(R.id.audio_list);
        // Because the adapter is created here, audioChange normally only swaps its list.
        audioAdapter = new AudioListAdapter(AudioPlayManager.getInstance().getPlaylist());
        audioListView.setAdapter(audioAdapter);
        updateListVisibility();
        adContainer = (ViewGroup) rootView.findViewById(R.id.container);
    }

    /**
     * Hides the soft keyboard only when a focused view with a window token exists. HIDE_NOT_ALWAYS
     * leaves it open if it was shown with SHOW_FORCED.
     */
    public final void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null
            && getActivity().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * With the defaults the size is MATCH_PARENT by -2. Turning matchParentWidth off gives width
     * 400 and turning wrapHeight off gives height 300, so both off gives 400 x 300.
     */
    public final ADSize buildAdSize() {
        int width = matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT : adWidth;
        int height = wrapHeight ? -2 : adHeight;
        return new ADSize(width, height);
    }

    public final int getMaxVideoDuration() {
        return getActivity().getIntent().getIntExtra("maxVideoDuration", 0);
    }

    public final int getMinVideoDuration() {
        return getActivity().getIntent().getIntExtra("minVideoDuration", 0);
    }

    /**
     * Returns null when there is no intent or its none_option extra is true. Otherwise each option
     * is read from an extra with a fallback: network falls back to 1, mute to true,
     * detail_page_muted to false.
     */
    public static VideoOption buildVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getBooleanExtra("none_option", false)) {
            return null;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(intent.getIntExtra("network", 1));
        builder.setAutoPlayMuted(intent.getBooleanExtra("mute", true));
        builder.setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false));
        return builder.build();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        nativeAdView = list.get(0);
        Log.i(TAG, "onADLoaded, video info: " + describeAd(nativeAdView));
        // 2 为视频广告
        if (nativeAdView.getBoundData().getAdPatternType() == 2) {
            // Video ads get videoListener; with videoPreload on, the view stays out of the
            // container until onVideoCached renders it.
            nativeAdView.setMediaListener(videoListener);
            if (videoPreload) {
                nativeAdView.preloadVideo();
            }
        } else {
            // A non-video ad clears videoPreload so the block below adds and renders it now; the
            // flag also stays false for later loads.
            videoPreload = false;
        }
        if (!videoPreload) {
            adContainer.addView(nativeAdView);
            nativeAdView.render();
        }
        adLoaded = true;
        Logger.debug(TAG, "set mHasAdLoaded = true");
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed load is only logged; adContainer keeps its previous state.
        Log.i(
            TAG,
            String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
        // Removes and hides the ad only when the container has children; otherwise nothing
        // changes.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    /**
     * Attached only to video ads in onADLoaded. Each callback logs, and onVideoCached also places
     * the preloaded ad.
     */
    public NativeExpressMediaListener videoListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit: " + describeVideo(nativeExpressADView.getBoundData().getProperty(
                AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart: " + describeVideo(nativeExpressADView.getBoundData().getProperty(
                AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause: " + describeVideo(nativeExpressADView.getBoundData().getProperty
                (AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete: " + describeVideo(nativeExpressADView.getBoundData().getProperty(
                AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
            // Performs the add and render that onADLoaded deferred; the container is emptied first
            // so only this ad is shown.
            if (videoPreload) {
                if (nativeAdView != null) {
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    adContainer.addView(nativeAdView);
                    nativeAdView.render();
                }
            }
        }
    };

    /**
     * Builds a log line such as title:T,desc:D,patternType:2, video info: {...}, or returns null
     * when the view has no bound data. The eCPM level and video duration are logged separately and
     * are not part of the result.
     */
    public final String describeAd(NativeExpressADView ad) {
        AdData adData = ad.getBoundData();
        if (adData != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("title:");
            builder.append(adData.getTitle());
            builder.append(",");

            builder.append("desc:");
            builder.append(adData.getDesc());
            builder.append(",");

            builder.append("patternType:");
            builder.append(adData.getAdPatternType());

            if (adData.getAdPatternType() == 2) {
                builder.append(", video info: ");
                builder.append(describeVideo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Logger.debug(TAG, "eCPMLevel = " + adData.getECPMLevel() + " , videoDuration = " +
                adData.getVideoDuration());
            return builder.toString();
        }
        return null;
    }

    /**
     * Formats a player as {state:S,duration:D,position:P}, or returns null when there is no
     * player.
     */
    public final String describeVideo(AdData.VideoPlayer player) {
        if (player != null) {
            StringBuilder vBuilder = new StringBuilder();
            vBuilder.append("{");
            vBuilder.append("state:");
            vBuilder.append(player.getVideoState());
            vBuilder.append(",");
            vBuilder.append("duration:");
            vBuilder.append(player.getDuration());
            vBuilder.append(",");
            vBuilder.append("position:");
            vBuilder.append(player.getCurrentPosition());
            vBuilder.append("}");
            return vBuilder.toString();
        }
        return null;
    }

    /**
     * 音频播放列表Adapter
     */
    public class AudioListAdapter extends BaseAdapter {
        /**
         * The list shown. audioChange replaces this reference directly, so notifyDataSetChanged
         * must follow any change to it.
         */
        public List<TtsAudioBean> audioList;
        public LayoutInflater inflater;

        public AudioListAdapter(List<TtsAudioBean> audioList) {
            super();
            this.audioList = audioList;
            // getContext() must be non-null here, so the adapter can be built only while the
            // fragment is attached.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return audioList == null ? 0 : audioList.size();
        }

        /**
         * getItem and getItemId return placeholders; rows are bound by position through ViewHolder
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated and its holder stored as the tag only when
            // contentView is null; otherwise the stored holder is reused.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.audio_list_item_new, null);
                holder = new ViewHolder();
                holder.statusImage = (ImageView) contentView.findViewById(R.id.status_img);
                holder.titleText = (TextView) contentView.findViewById(R.id.title_txt);
                holder.durationText = (TextView) contentView.findViewById(R.id.during_txt);
                holder.createTimeText = (TextView) contentView.findViewById(R.id.create_time);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            holder.bind(position);
            // The listener is replaced on every bind so its captured position matches the item now
            // in this recycled row.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the current item toggles it the same way the play button does;
                    // tapping any other item starts it with playAt.
                    if (AudioPlayManager.getInstance().isCurrent(position)) {
                        if (AudioPlayManager.getInstance().isPlaying()) {
                            AudioPlayManager.getInstance().stop();
                        } else {
                            boolean playStatus = AudioPlayManager.getInstance().playCurrent();
                            if (!playStatus) {
                                AudioPlayManager.getInstance().playCurrentIndex();
                            }
                        }
                    } else {
                        AudioPlayManager.getInstance().playAt(position);
                    }
                }
            });
            return contentView;
        }

        public class ViewHolder {
            public ImageView statusImage;
            public TextView titleText;
            public TextView durationText;
            public TextView createTimeText;

            /**
             * Shows the pause icon only when this item equals the player's current audio and the
             * player is playing. The match uses TtsAudioBean.equals.
             */
            public void bind(final int position) {
                TtsAudioBean itemAudio = audioList.get(position);
                if (itemAudio.equals(AudioPlayManager.getInstance().getCurrentAudio())
                    && AudioPlayManager.getInstance().isPlaying()) {
                    statusImage.setImageResource(R.drawable.pause2);
                } else {
                    statusImage.setImageResource(R.drawable.play2);
                }
                titleText.setText(itemAudio.getTitle());
                durationText.setText(TimeFormatter.format(itemAudio.getDuring()));
                createTimeText.setText(itemAudio.getCreateTime());
            }

        }
    }
}
