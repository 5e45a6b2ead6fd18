/*
 * Robolectric tests for the pages under "me": the about page's update check, feedback and
 * complaint forms, and the privacy page, all run against the stub backend. `setUp` clears the
 * static `hasNewVersion` flag and logs in by posting straight to the stub server. The user it gets
 * back is saved through `UserManager`, so each page finds a logged-in account. The two form tests
 * start the real application setup and write a log line, then look at the upload the stub server
 * recorded, which holds the form fields and a zipped log. After that they stop the server and
 * check the failure toast. Results that arrive later are awaited by polling with
 * `Screens.waitFor`.
 */
package com.prirara.voice.box.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.Backend;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.login.User;
import com.prirara.voice.box.login.UserManager;
import com.prirara.voice.box.view.UpdateDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stub.server.BackendServer;
import unnamed.Logger;

@RunWith(RobolectricTestRunner.class)
public class MePagesTest {
    @Rule
    public final Backend backend = new Backend();
    private User user;

    @Before
    public void setUp() throws Exception {
        AboutActivity.hasNewVersion = false;
        user = login("13800000000", "123456");
    }

    // Logs in at the backend as the login screen does and stores the user the way it does.
    private User login(String phone, String pwd) throws Exception {
        // `setDoOutput(true)` turns the request into a POST with a form-encoded body sent to
        // `loginAcc`.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + "loginAcc").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + phone + "&pwd=" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply's `data` field is read back as JSON text and parsed a second time, into
        // `User`.
        User u = JSON.parseObject(JSON.parseObject(body).getString("data"), User.class);
        UserManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), u);
        return u;
    }

    /**
     * Polls until the latest toast shows exactly `text`; an earlier toast with other text doesn't
     * end the wait.
     */
    private static void waitForToast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsUpdateDialogOnlyWhenTheServerHasANewerVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The installed version name is 1.0.0, older than the server's, so the first check finds
        // an update.
        assertEquals("Version 1.0.0", ((android.widget.TextView) about.findViewById(R.id.app_version)).getText().toString());
        about.findViewById(R.id.about_update_layout).performClick();
        // The check answers later, so the test waits until an `UpdateDialog` is both the latest
        // dialog and showing.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AboutActivity.hasNewVersion);
        assertEquals(android.view.View.VISIBLE, about.newVersionBadge.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The `negtive` button closes the dialog without updating.
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing());

        // The same version as the server's: no dialog, the badge goes away.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Raising the installed version to the server's makes the second check report "already
        // latest". That clears the flag and hides the badge.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1.0";
        about.findViewById(R.id.about_update_layout).performClick();
        waitForToast("当前已是最新版本");
        assertFalse(AboutActivity.hasNewVersion);
        assertEquals(android.view.View.GONE, about.newVersionBadge.getVisibility());
        // Across both checks only one `UpdateDialog` was shown, so an up-to-date check opens none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).count());
    }

    /**
     * Fills the suggestion and contact fields and taps the title bar's right-hand text, which
     * sends the form.
     */
    private static void fill(Activity activity, String suggestion, String contact) {
        ((EditText) activity.findViewById(R.id.feedback_suggestion)).setText(suggestion);
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText(contact);
        activity.findViewById(R.id.right_txt).performClick();
    }

    /**
     * Returns the entry names in the order they appear in the zip.
     */
    private static List<String> zipEntries(byte[] zip) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        return names;
    }

    @Test
    public void feedbackUploadsTextAndZippedLogsAndRefusesEmptyText() throws Exception {
        // Real application setup runs before logging, so the line below goes to a log file in the
        // log folder, and the upload later zips that folder.
        MyApplication.realInit();
        Logger.i("MePagesTest", "a line for the log file");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // An empty suggestion is refused with a toast and the page stays open.
        fill(feedback, "", "qq 12345");
        assertEquals("请先填写建议和联系方式！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        fill(feedback, "合成太慢了", "qq 12345");
        Screens.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<BackendServer.Upload> uploads = backend.server.uploads();
        // A single upload shows that the refused attempt sent nothing.
        assertEquals(1, uploads.size());
        BackendServer.Upload upload = uploads.get(0);
        assertEquals(user.accountid, upload.accountid);
        assertEquals("合成太慢了", upload.fields.get("note"));
        // The contact field is sent as typed, with " accountId = " and the account id added after
        // it.
        assertEquals("qq 12345 accountId = " + user.accountid, upload.fields.get("contact"));
        assertTrue(upload.fileName.endsWith(".log.zip"));
        assertTrue(zipEntries(upload.file).get(0).endsWith(".log"));
        // The zip is removed from the log folder after the answer.
        java.io.File[] zips = new java.io.File(unnamed.PathManager.getLogDir()).listFiles((d, n) -> n.endsWith(".zip"));
        assertEquals(0, zips.length);

        // With the server gone, the user is told that nothing was sent.
        backend.server.stop();
        FeedbackActivity offline = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fill(offline, "合成太慢了", "qq 12345");
        Screens.waitFor(offline::isFinishing);
        assertEquals("提交失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complaintUploadsThroughTheSameEndpoint() throws Exception {
        MyApplication.realInit();
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        // An empty contact is refused as well, with the complaint's own wording.
        fill(complaint, "内容侵权", "");
        assertEquals("请先填写投诉举报内容和联系方式！", ShadowToast.getTextOfLatestToast());

        fill(complaint, "内容侵权", "13800000000");
        Screens.waitFor(complaint::isFinishing);
        assertEquals("投诉举报成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        BackendServer.Upload upload = backend.server.uploads().get(0);
        assertEquals("内容侵权", upload.fields.get("note"));
        // A complaint carries a zipped log just as feedback does.
        assertNotNull(upload.file);
        assertFalse(zipEntries(upload.file).isEmpty());

        // With the server gone, the user is told that nothing was sent.
        backend.server.stop();
        ComplaintActivity offline = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        fill(offline, "内容侵权", "13800000000");
        Screens.waitFor(offline::isFinishing);
        assertEquals("提交失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageLoadsTheUrlFromTheServer() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The URL comes from the server, so the test waits until the web view has loaded something
        // and then checks that it is the stub's privacy page.
        Screens.waitFor(() -> shadowOf(privacy.webView).getLastLoadedUrl() != null);
        assertEquals(backend.server.baseUrl() + "pages/privacy.html", shadowOf(privacy.webView).getLastLoadedUrl());
    }
}
