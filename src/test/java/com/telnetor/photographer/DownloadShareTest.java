/*
 * Checks the downloadFileToShare bridge call: the app fetches a file from the test server into a
 * download folder in its cache, then either opens it in the PDF page or offers it to sharing apps.
 * The preview path checks the saved bytes, the page title taken from the file name, and the share
 * and right buttons. The share path checks the chooser built from installed apps. Bad arguments
 * must only toast, without any request for the file, and background downloads are awaited by
 * polling the looper for a started intent or a toast.
 */
package com.telnetor.photographer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.PdfActivity;
import com.telnetor.photographer.util.FilesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import crmserver.CrmServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadShareTest extends AppTestBase {
    private static final String PDF = CrmServer.API + "files/sample.pdf";

    @Test
    public void previewOpensTheDownloadedPdfWithShareAndRightButton() throws Exception {
        CBKWebViewActivity web = openWebPage(null).get();
        // Only the last extension is dropped from the title: a name with two dots keeps everything
        // before the last one.
        JsonObject args = args(PDF, "报价单.v2.pdf", true);
        args.addProperty("needShare", true);
        args.addProperty("rightOptionText", "去签约");
        args.addProperty("rightForwardUrl", "http://pre.webapp.example/crm/m/sign");
        bridge(webView(web), "downloadFileToShare", args);
        // peek leaves the intent queued, so the nextStarted call below still returns it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        File file = new File(FilesUtil.getCacheDirectory(app), "download/报价单.v2.pdf");
        // The saved copy must match the server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/crm-server/data/files/sample.pdf").toPath()),
                Files.readAllBytes(file.toPath()));

        PdfActivity pdf = this.<PdfActivity>open(nextStarted()).get();
        assertEquals("报价单.v2", ((TextView) pdf.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.share_image_to_friend).getVisibility());
        TextView right = pdf.findViewById(R.id.rightButton);
        assertEquals("去签约", right.getText().toString());
        right.performClick();
        Intent next = nextStarted();
        // The right button opens the web page activity with rightForwardUrl as its url and closes
        // the PDF page.
        assertEquals(CBKWebViewActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("http://pre.webapp.example/crm/m/sign", next.getStringExtra("url"));
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void fileNameWithoutADotIsThePdfTitle() throws Exception {
        CBKWebViewActivity web = openWebPage(null).get();
        bridge(webView(web), "downloadFileToShare", args(PDF, "报价单", true));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PdfActivity pdf = this.<PdfActivity>open(nextStarted()).get();
        assertEquals("报价单", ((TextView) pdf.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withoutPreviewTheShareSheetOffersMailAndWeChatOrToasts() throws Exception {
        CBKWebViewActivity web = openWebPage(null).get();
        bridge(webView(web), "downloadFileToShare", args(PDF, "报价单.pdf", false));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no installed app that takes a PDF, a toast names the supported apps and nothing is
        // started.
        assertEquals("没有可分享的应用，微信、QQ邮箱、网易邮箱大师", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.tencent.androidqqmail", "com.tencent.qqmail.launcher.LaunchComposeMail");
        install(pm, "com.netease.mail", "com.netease.mail.ShareActivity");
        install(pm, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Four packages now take PDFs, but only the three named in the toast are expected among
        // the chooser's targets; this fourth one must be left out.
        install(pm, "com.example.reader", "com.example.reader.SendActivity");
        bridge(webView(web), "downloadFileToShare", args(PDF, "报价单.pdf", false));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<Intent> targets = new ArrayList<>();
        // The chooser holds one target in EXTRA_INTENT and the rest in EXTRA_INITIAL_INTENTS; both
        // are gathered so every target is checked.
        targets.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable p : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add((Intent) p);
        }
        HashSet<String> packages = new HashSet<>();
        for (Intent target : targets) {
            packages.add(target.getComponent().getPackageName());
            Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
            // Each target receives the file as a content URI under the app's FileProvider
            // authority.
            assertEquals("com.telnetor.sales.fileProvider", stream.getAuthority());
            if (target.getComponent().getPackageName().equals("com.tencent.mm")) {
                // Only one of the targets also gets the file name as EXTRA_TEXT.
                assertEquals("报价单.pdf", target.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("com.tencent.androidqqmail", "com.netease.mail", "com.tencent.mm")), packages);
    }

    @Test
    public void emptyUrlOrFileNameOutsideTheFolderToastsDataError() throws Exception {
        CBKWebViewActivity web = openWebPage(null).get();
        // An empty url toasts at once, with no looper run.
        bridge(webView(web), "downloadFileToShare", args("", "报价单.pdf", true));
        assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
        // A file name that climbs out of the download folder is refused the same way; the count
        // shows a second toast rather than the first one read again.
        bridge(webView(web), "downloadFileToShare", args(PDF, "../x.pdf", true));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
        // After half a second of looper time nothing has started and no request for a file reached
        // the server, so neither case began a download.
        idleFor(500);
        assertNull(nextStarted());
        for (CrmServer.Req r : crm.requests) {
            assertTrue(r.path, !r.path.startsWith("/crm/files/"));
        }
    }

    private static JsonObject args(String url, String fileName, boolean isPreview) {
        JsonObject args = new JsonObject();
        // The callbackId is a number here, unlike the string the answer tests send.
        args.addProperty("callbackId", 9);
        args.addProperty("url", url);
        args.addProperty("fileName", fileName);
        args.addProperty("isPreview", isPreview);
        return args;
    }

    /** An app on the device that takes a PDF sent to it. */
    private static void install(ShadowPackageManager pm, String pkg, String activity) throws Exception {
        ComponentName name = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(name);
        // An ACTION_SEND filter with the default category and the PDF type is what lets the
        // package manager resolve a PDF share to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        pm.addIntentFilterForActivity(name, filter);
    }
}
