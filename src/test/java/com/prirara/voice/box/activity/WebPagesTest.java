/*
 * Opens WebViewActivity and TbWebViewActivity with the same title and url extras, then checks the
 * loaded URL and the WebViewClient's link handling. The title check is made only for
 * WebViewActivity.
 */
package com.prirara.voice.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prirara.voice.box.Backend;
import com.prirara.voice.box.R;
import com.prirara.voice.box.taobao.TbWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


// Both web screens show the page of their "url" extra and hand links of other schemes to other apps.
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * A link with a non-http scheme, which the screens must pass to another app.
     */
    private static final String APP_LINK = "taobao://item.taobao.com/item.htm?id=600001";

    @Rule
    public final Backend backend = new Backend();

    private Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", "配音盒子").putExtra("url", backend.server.baseUrl() + "pages/banner_0.html");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A same-server page gets false from shouldOverrideUrlLoading and starts no activity, so the
     * WebView loads it. The app link gets true and starts an activity whose data is the link
     * itself.
     */
    private void followLinks(Activity activity) {
        WebView web = activity.findViewById(R.id.privacy_webview);
        assertEquals(backend.server.baseUrl() + "pages/banner_0.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, backend.server.baseUrl() + "pages/banner_1.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, APP_LINK));
        assertEquals(APP_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewActivityShowsThePageUnderItsTitle() {
        Activity activity = open(WebViewActivity.class);
        assertEquals("配音盒子", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        followLinks(activity);
    }

    @Test
    public void taobaoWebViewActivityShowsThePage() {
        followLinks(open(TbWebViewActivity.class));
    }
}
