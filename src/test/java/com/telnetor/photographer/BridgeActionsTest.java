/*
 * Drives the bridge calls by which the web page makes the app act, not answer: each test opens the
 * web page after a saved log-in and loads a bridge URL through the page's WebViewClient. It then
 * checks the effect on views, toasts, the clipboard, alarms, preferences, cookies or the next
 * started intent. finishingActions opens a fresh page for each action because each action that
 * works finishes the page it came through.
 */
package com.telnetor.photographer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnetor.photographer.Global.HttpUrl;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import crmserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeActionsTest extends AppTestBase {
    /**
     * The page URL carries a query; addAttention also sends this same string as the alarm's url
     * and expects it back unchanged.
     */
    private static final String PAGE = "http://pre.webapp.example/crm/m/shop?shopId=1001";

    @Test
    public void pageActions() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        WebView web = webView(page);
        // setTitle, reload and toast take effect at once: each assertion follows its bridge call
        // with no looper run.
        bridge(web, "setTitle", json("{\"title\":\"门店详情\"}"));
        assertEquals("门店详情", ((TextView) page.findViewById(R.id.tv_navigation_bar_title)).getText().toString());
        bridge(web, "reload", json("{}"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        bridge(web, "toast", json("{\"text\":\"已保存\"}"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // Dialing goes through a confirmation dialog; the dial intent appears only after the
        // positive button is clicked and the main looper has run.
        bridge(web, "telNo", json("{\"telNo\":\"02161234567\"}"));
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打02161234567", shadowOf(dial).getMessage().toString());
        dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02161234567", call.getDataString());

        bridge(web, "copyString", json("{\"copyText\":\"南京西路1699号\"}"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("南京西路1699号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The url argument is itself an app link whose url query parameter is percent-encoded;
        // clicking the badge starts that link, and the page it opens loads the decoded address.
        bridge(web, "userPoint", json("{\"point\":\"120\",\"url\":\"telnetor://web?url=http%3A%2F%2Fpre.webapp.example%2Fcrm%2Fm%2Fpoint\"}"));
        TextView badge = (TextView) page.findViewById(R.id.my_point);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("120", badge.getText().toString());
        badge.performClick();
        // open resolves the started intent through the manifest, so this also checks that the link
        // maps to the web page activity.
        CBKWebViewActivity points = this.<CBKWebViewActivity>open(nextStarted()).get();
        assertEquals("http://pre.webapp.example/crm/m/point", shadowOf(webView(points)).getLastLoadedUrl());
    }

    @Test
    public void finishingActions() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        bridge(webView(page), "dismiss", json("{}"));
        assertTrue(page.isFinishing());

        page = openWebPage(PAGE).get();
        bridge(webView(page), "buyPhotoSuccess", json("{}"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page = openWebPage(PAGE).get();
        // needLoad false leaves the page open; only needLoad true finishes it, with RESULT_OK.
        bridge(webView(page), "pcardAppointmentsLoad", json("{\"needLoad\":false}"));
        assertFalse(page.isFinishing());
        bridge(webView(page), "pcardAppointmentsLoad", json("{\"needLoad\":true}"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void addAttentionSetsAlarmTwoHoursBefore() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        // Worked example: startTime is one day ahead (86,400,000 ms), so the alarm must fire
        // 7,200,000 ms before it, twenty-two hours from now.
        long start = System.currentTimeMillis() + 24 * 3600 * 1000L;
        bridge(webView(page), "addAttention", json("{\"title\":\"门店拜访\",\"address\":\"南京西路1699号\",\"startTime\":" + start
                + ",\"url\":\"" + PAGE + "\"}"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(start - 2 * 3600 * 1000L, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.telnetor.android.ALARM_ALERT", intent.getAction());
        assertEquals("门店拜访", intent.getStringExtra("title"));
        assertEquals("南京西路1699号", intent.getStringExtra("address"));
        assertEquals(PAGE, intent.getStringExtra("url"));

        // A second attention with the same startTime but a new title; the alarm next in line must
        // then carry the new title.
        bridge(webView(page), "addAttention", json("{\"title\":\"门店回访\",\"address\":\"淮海中路1号\",\"startTime\":" + start
                + ",\"url\":\"" + PAGE + "\"}"));
        assertEquals("门店回访", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void pageReachedByALinkElsewhereGetsNoBridgeNorLocation() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        WebView web = webView(page);
        boolean[] allowed = new boolean[2];
        // The prompt for the page's own origin is allowed before any navigation; after the
        // WebViewClient is asked about a link to another host, the prompt for that host is
        // refused.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://pre.webapp.example/", (o, allow, retain) -> allowed[0] = allow);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", (o, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);

        // The page is now reached by an outside link, so logout through the bridge does nothing:
        // the page stays open and the saved token stays non-empty.
        bridge(web, "logout", json("{}"));
        assertFalse(page.isFinishing());
        assertFalse(SharePreferenceUtil.getInstance(app).getString("token", "").isEmpty());
    }

    @Test
    public void saveImageSavesUnderPictures() throws Exception {
        // The image goes into the server's upload folder, which the server serves under
        // upload/7.png.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(crm.uploadDir, "7.png"));
        CBKWebViewActivity page = openWebPage(PAGE).get();
        bridge(webView(page), "saveImage", json("{\"url\":\"" + CrmServer.API + "upload/7.png\"}"));
        String prefix = "保存成功,你可以在手机相册查看,路径:";
        // Download and save run in the background, so the looper is polled until the success toast
        // appears; String.valueOf keeps a missing toast from throwing. The toast ends with the
        // saved path, read back after the fixed prefix.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
        assertEquals(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void logoutClearsTokenAndCookies() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        bridge(webView(page), "logout", json("{}"));
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        // Logout stores an empty token and a zero expiry rather than removing the keys; the
        // defaults null and -1 would show if the keys were gone.
        assertEquals("", prefs.getString("token", null));
        assertEquals(0, prefs.getLong("token_expire", -1));
        assertNull(CookieManager.getInstance().getCookie(HttpUrl.BASE_WUT_URL));
        assertTrue(page.isFinishing());
        // The next started intent is resolved through the manifest to check that it leads to the
        // login page.
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
    }
}
