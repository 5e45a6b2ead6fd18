package com.prirara.voice.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.prirara.voice.box.voice.TtsScreens;

import stub.server.BackendServer;

// The start command (README): launches the manifest's launcher activity with the backend stand-in,
// prints each screen, and taps the texts given in -Dtaps (comma separated), following the screens they
// open; "hint=value" types value into the field with that hint.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("voicebox.api", server.baseUrl());
        try {
            TtsScreens.reset();
            // Adds an external storage directory so screens that write files find one.
            ShadowEnvironment.addExternalDir("sdcard");
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = open(launch);
            String taps = System.getProperty("taps", "");
            // An empty taps property means no taps, since splitting an empty string would yield
            // one blank entry.
            for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
                // A showing dialog is searched first, because it covers the activity.
                View target = find(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null, text);
                if (target == null) {
                    target = find(activity.getWindow().getDecorView(), text);
                }
                String[] typed = text.split("=", 2);
                // For "hint=value", a field with that hint takes priority over a view whose text
                // is the whole string. If no such field exists, the text is treated as a tap.
                if (typed.length == 2) {
                    EditText field = findField(activity.getWindow().getDecorView(), typed[0]);
                    if (field != null) {
                        System.out.println("> type " + typed[1]);
                        field.setText(typed[1]);
                        continue;
                    }
                }
                // An unmatched text stops the whole run rather than skipping to the next tap.
                if (target == null) {
                    System.out.println("no \"" + text + "\" on the screen");
                    break;
                }
                System.out.println("> tap " + text);
                // Labels are often plain TextViews inside a clickable row, so the tap goes to the
                // nearest clickable ancestor.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                // A tap that started a service has it run here, since Robolectric only records the
                // start.
                if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
                    TtsScreens.runStartedService();
                }
                // Copied into a final local so the lambda can read it while activity is reassigned
                // below.
                Activity current = activity;
                // Waits at most 2 seconds for the tap to open a screen or finish the current one.
                long end = System.currentTimeMillis() + 2000;
                Screens.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null || current.isFinishing()
                        || System.currentTimeMillis() > end);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = open(next);
                } else {
                    System.out.println("== " + Screens.describe(activity));
                }
            }
            // The condition is already true, so this only runs the tasks due on the main looper
            // before the server stops.
            Screens.waitFor(() -> true);
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Gives the new activity up to 3 seconds to launch another one, as a splash does.
        long end = System.currentTimeMillis() + 3000;
        Screens.waitFor(() -> System.currentTimeMillis() > end || shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println("== " + Screens.describe(activity));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Only an activity that is finishing and has launched another is skipped. Its Intent is
        // consumed and the next one is opened recursively.
        if (next != null && activity.isFinishing()) {
            shadowOf(activity).getNextStartedActivity();
            return open(next);
        }
        return activity;
    }

    private static EditText findField(View view, String hint) {
        // Depth-first and exact, so the first field whose hint equals the given text is returned.
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Invisible views and their whole subtrees are never matched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match must be the whole text, and the first match in depth-first order wins.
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
