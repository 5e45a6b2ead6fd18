// Stand-in for the GDT ad SDK's native express ad view: a plain labelled frame, no ad content.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdData data;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener, int number) {
        super(context);
        this.listener = listener;
        final String title = "广告 " + number;
        data = new AdData() {
            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return "";
            }

            public int getAdPatternType() {
                return 1;
            }

            public String getECPMLevel() {
                return null;
            }

            public int getVideoDuration() {
                return 0;
            }

            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
        float density = context.getResources().getDisplayMetrics().density;
        int minHeight = (int) (60 * density);
        TextView label = new TextView(context);
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(minHeight);
        label.setBackgroundColor(Color.LTGRAY);
        label.setOnClickListener(v -> listener.onADClicked(this));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new ViewGroup.LayoutParams(toPx(size.getWidth(), density), toPx(size.getHeight(), density)));
    }

    private static int toPx(int dp, float density) {
        return dp < 0 ? dp : (int) (dp * density);
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    /**
     * Always reports success, then exposure, in one posted run whether or not the view is on
     * screen; the GDT SDK renders the ad itself and can call onRenderFail instead.
     */
    public void render() {
        main.post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
