/*
 * Robolectric tests of the app's version check, run against server data the tests edit between
 * requests. Opening the web page makes a check; when the answer shows an update dialog, confirming
 * it queues DownloadService, which the test then runs itself, and the file it saves must match the
 * served APK byte for byte. A serverCode of 80 leads to no dialog, while 81 does, and cancelling
 * that dialog finishes the activity. The server's request log is used to count the checks.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.telnetor.photographer.dialog.ToastDialog;
import com.telnetor.photographer.dialog.UpdateDialog;
import com.telnetor.photographer.service.DownloadService;
import com.telnetor.photographer.ui.CBKWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends AppTestBase {
    private static final String PAGE = "http://pre.webapp.example/crm/m/index";

    @Test
    public void updateDialogDownloadsApk() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        // The dialog only appears after the check's answer arrives, so this polls until the
        // fragment is added.
        idleUntil(() -> updateDialog(page) != null);
        UpdateDialog dialog = updateDialog(page);
        // One more idle pass lets layout run, so the view's width has been measured before it is
        // compared.
        idle();
        // 280dp wide, not a narrow column
        assertEquals(280 * app.getResources().getDisplayMetrics().density, dialog.getView().getWidth(), 1);
        assertEquals("1.5.2：修复已知问题", ((TextView) dialog.getView().findViewById(R.id.update_content)).getText().toString());
        dialog.getView().findViewById(R.id.update_id_ok).performClick();
        assertEquals("正在下载安装包", ShadowToast.getTextOfLatestToast());

        // Confirming only records a service start; Robolectric doesn't run it, so the test builds
        // DownloadService from the captured intent and delivers a start command with flags 0 and
        // startId 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The download finishes asynchronously; the install intent is the first activity start
        // after it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved update.apk must equal the file the server sends from its data folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/crm-server/data/files/crm-1.5.2.apk").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
    }

    @Test
    public void gotoUpdateAppShowsDialogAboveCurrentVersionOnly() throws Exception {
        // With serverCode 80, the check made when the page opens and the bridge-triggered one must
        // both leave no update dialog.
        crm.data.getAsJsonObject("version").addProperty("serverCode", 80);
        CBKWebViewActivity page = openWebPage(PAGE).get();
        // the open's answer handled first, as it would dismiss the next check's ToastDialog
        idleUntil(() -> versionChecks() == 1 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        // gotoUpdateApp sent through the JS bridge makes the second check counted below.
        bridge(webView(page), "gotoUpdateApp", new JsonObject());
        idle();
        // the "getting version" ToastDialog goes when the answer has come
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag(ToastDialog.class.getName()) == null);
        assertEquals(2, versionChecks());
        assertNull(updateDialog(page));

        // Raising the code to 81 makes the next check show the dialog.
        crm.data.getAsJsonObject("version").addProperty("serverCode", 81);
        bridge(webView(page), "gotoUpdateApp", new JsonObject());
        idleUntil(() -> updateDialog(page) != null);
        updateDialog(page).getView().findViewById(R.id.update_id_cancel).performClick();
        assertEquals("退出APP", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /**
     * Counts every recorded server request whose path ends in checkVersion.html.
     */
    private long versionChecks() {
        return crm.requests.stream().filter(r -> r.path.endsWith("checkVersion.html")).count();
    }

    /**
     * A fragment found by tag that is not added gives null, so callers wait until the dialog is
     * actually showing.
     */
    private static UpdateDialog updateDialog(CBKWebViewActivity page) {
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(UpdateDialog.class.getName());
        return dialog != null && dialog.isAdded() ? (UpdateDialog) dialog : null;
    }
}
