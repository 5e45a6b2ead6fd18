// Stand-in for the GDT ad SDK's splash ad: shows a plain placeholder view, no ad service.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    private static final long SHOW_MS = 1000L;
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final SplashADListener listener;
    private final View skipContainer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable dismiss;
    private long expireTimestamp;

    /** skipContainer, when given, ends the shown ad at once on a tap. */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.skipContainer = skipContainer;
        this.dismiss = listener::onADDismissed;
    }

    public void fetchAdOnly() {
        expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        main.post(() -> listener.onADLoaded(expireTimestamp));
    }

    public void showAd(ViewGroup container) {
        TextView label = new TextView(container.getContext());
        label.setText("广告");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setOnClickListener(v -> listener.onADClicked());
        container.addView(label, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final boolean fetched = expireTimestamp != 0;
        if (!fetched) {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
        }
        // onADTick fires once with the whole 1000 ms and no request is made, so onNoAD never
        // comes; the GDT SDK fetches a real ad and can report none.
        main.post(() -> {
            if (!fetched) {
                listener.onADLoaded(expireTimestamp);
            }
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(SHOW_MS);
        });
        main.postDelayed(dismiss, SHOW_MS);
        if (skipContainer != null) {
            skipContainer.setOnClickListener(v -> {
                v.setOnClickListener(null);
                main.removeCallbacks(dismiss);
                dismiss.run();
            });
        }
    }
}
