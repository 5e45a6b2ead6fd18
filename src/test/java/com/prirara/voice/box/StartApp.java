package com.prirara.voice.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

// The start command (README): launches the manifest's launcher activity with the backend stand-in,
// prints each screen, and taps the texts given in -Dtaps (comma separated), following the screens they open.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("voicebox.api", server.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = open(launch);
            String taps = System.getProperty("taps", "");
            for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
                View target = find(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null, text);
                if (target == null) {
                    target = find(activity.getWindow().getDecorView(), text);
                }
                if (target == null) {
                    System.out.println("no \"" + text + "\" on the screen");
                    break;
                }
                System.out.println("> tap " + text);
                target.performClick();
                Activity current = activity;
                Screens.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || current.isFinishing());
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next != null ? open(next) : activity;
            }
            Screens.waitFor(() -> true);
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        Screens.waitFor(() -> System.currentTimeMillis() > end || shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println("== " + Screens.describe(activity));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && activity.isFinishing()) {
            shadowOf(activity).getNextStartedActivity();
            return open(next);
        }
        return activity;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
