/*
 * Loads a reward video ad as soon as the screen opens, with a loading dialog shown, and shows the
 * ad automatically once it loads, closing this activity as the ad takes over. When the viewer
 * earns the reward, the activity asks the server for coins and toasts the amount on success. A
 * spinner fills the position id box from a parallel string array. Button taps can reload the ad,
 * show it, or flip the screen orientation.
 */
package com.prirara.voice.box.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirara.voice.box.R;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

import unnamed.CoinApi;
import unnamed.CoinResultCallback;
import unnamed.HighlightArrayAdapter;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.RewardUtil;
import unnamed.ToastUtil;

public class RewardVideoActivity extends Activity implements RewardVideoADListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = RewardVideoActivity.class.getSimpleName();

    /**
     * Replaced by a new instance on every loadAd. adLoaded gates showAd and is reset before each
     * load.
     */
    public RewardVideoAD rewardVideoAD;
    public boolean adLoaded;
    public boolean videoCached;
    public EditText positionIdEdit;
    /**
     * Posts coin results to this handler so that the log and toast run on the thread that created
     * the activity.
     */
    public Handler handler = new Handler();
    public Spinner idSpinner;
    public HighlightArrayAdapter spinnerAdapter;
    public LoadingDialog loadingDialog;

    /**
     * Returns a fixed string, which loadAd passes as the position id for every new ad object.
     */
    public final String getPositionId() {
        return "YOUR_REWARD_VIDEO_POS_ID";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        Logger.d(TAG, "onCreate");

        positionIdEdit = (EditText) findViewById(R.id.position_id);
        idSpinner = (Spinner) findViewById(R.id.id_spinner);
        spinnerAdapter = new HighlightArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.reward_video));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idSpinner.setAdapter(spinnerAdapter);
        idSpinner.setOnItemSelectedListener(this);

        // The loading dialog stays up until onADLoad or onError dismisses it.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        loadAd();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both reward_video and reward_video_value, so the value array needs
        // at least as many entries as the label array.
        spinnerAdapter.setSelectedPosition(position);
        positionIdEdit.setText(getResources().getStringArray(R.array.reward_video_value)[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public final void requestCoin() {
        // The result is posted to the handler, and a toast appears only when the request succeeds.
        CoinApi.requestEarnCoin(3, new CoinResultCallback() {
            @Override
            public void onResult(boolean isSuccess, int coin) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "requestGetCoin---isSuccess=" + isSuccess + ", coin = " + coin);
                        if (isSuccess) {
                            ToastUtil.showLong("+" + coin + "个声贝");
                        }
                    }
                });

            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_ad_button:
                loadAd();
                break;
            case R.id.show_ad_button:
            case R.id.show_ad_button_activity:
                showAd();
                break;
            // Flips between portrait and landscape. Any other orientation is left unchanged.
            case R.id.change_orientation_button:
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * 激励视频广告加载广告，成功加载广告后才可以展示。
     */
    public final void loadAd() {
        // Reads the volume checkbox on every load, so each new ad object uses the current setting.
        boolean volumeOn = ((CheckBox) findViewById(R.id.volume_on_checkbox)).isChecked();
        rewardVideoAD = new RewardVideoAD(this, getPositionId(), this, volumeOn);
        // Both flags are cleared before loadAD, so showAd refuses the new object until its own
        // onADLoad arrives.
        adLoaded = false;
        videoCached = false;
        Logger.d(TAG, "start load video ad");
        rewardVideoAD.loadAD();
        Logger.d(TAG, "has load video ad");
    }

    /**
     * 激励视频广告在成功请求广告之后，可以展示广告。已展示过的广告需要再次调用loadAD请求广告。
     */
    public final void showAd() {
        // Needs both a completed load and an object. hasShown stops the same ad from being shown
        // twice, and finish closes this activity right after the ad is shown.
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                rewardVideoAD.showAD(this);
                finish();
            } else {
                Toast.makeText(this,
                        "此条广告已经展示过，请再次请求广告后进行广告展示", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "成功加载广告后再进行广告展示", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onADLoad() {
        // The flag must be set before calling showAd, or showAd would reject the ad as not loaded.
        adLoaded = true;
        Logger.d(TAG, "onADLoad eCPMLevel = " + rewardVideoAD.getECPMLevel());
        loadingDialog.dismiss();
        showAd();
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
        Logger.w(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Logger.w(TAG, "onADShow");
    }


    @Override
    public void onADExpose() {
        Logger.w(TAG, "onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Logger.w(TAG, "onReward");
        // Asks for coins and sends the reward notice each time the SDK reports a reward.
        requestCoin();
        RewardUtil.notifyRewarded(this);
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
        Logger.w(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        Logger.w(TAG, "onADClose");
    }


    @Override
    public void onError(AdError adError) {
        // Shows the error code and message, then dismisses the loading dialog. The activity stays
        // open, so the load button can try again.
        String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        Logger.w(TAG, "onError, adError=" + msg);
        loadingDialog.dismiss();
    }
}
