// Stand-in for the GDT ad SDK's reward video ad: loads and "plays" at once and grants the reward, no ad service.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        main.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * Plays nothing: show, reward and close arrive in one posted run; the GDT SDK calls onReward
     * only after its video plays.
     */
    public void showAD(Activity activity) {
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public String getECPMLevel() {
        return null;
    }
}
