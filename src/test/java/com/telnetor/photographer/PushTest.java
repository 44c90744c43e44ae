/*
 * Checks push and WeChat wiring: the push registration id being stored and sent as a header,
 * opened notifications routed to pages, and WeChat app registration and sharing. pageOf resolves
 * an intent to the activity that would handle it. notificationOpened sends the push SDK's
 * notification-opened broadcast with a JSON extra, then idles so the receiver can start a page.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.GalleryActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.telnetor.photographer.wxapi.WXHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTestBase {

    private String pageOf(Intent intent) {
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private void notificationOpened(String extra) {
        // The broadcast is limited to this app's package and carries the package name as a
        // category, so only this app's receiver takes it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idleFor(200);
    }

    @Test
    public void registrationIdIsStoredAndSentWithRequests() throws Exception {
        // Idling lets startup code store the registration id before it is compared.
        idle();
        String id = JPushInterface.getRegistrationID(app);
        assertEquals(id, SharePreferenceUtil.getInstance(app).getString("jpush_registerid", ""));

        LoginActivity page = (LoginActivity) open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"))).get();
        LoginTest.logIn(page, "lisi", "654321");
        idleUntil(page::isFinishing);
        // The push id goes out as the x-app-pushid header on the login request.
        assertEquals(id, crm.requests.get(crm.requests.size() - 1).headers.get("x-app-pushid"));
    }

    @Test
    public void openedNotificationOpensPageOfItsAction() throws Exception {
        String url = "http://pre.webapp.example/crm/m/shop?shopId=1001";
        // The action here is a web URL, so the web page opens with that URL as its url extra.
        notificationOpened("{\"action\":\"" + url + "\",\"desc\":\"\"}");
        Intent web = nextStarted();
        assertEquals(CBKWebViewActivity.class.getName(), pageOf(web));
        assertEquals(url, web.getStringExtra("url"));

        // A telnetor link as the action opens the page it names instead of the web view.
        notificationOpened("{\"action\":\"telnetor://gallery\"}");
        assertEquals(GalleryActivity.class.getName(), pageOf(nextStarted()));
    }

    @Test
    public void wechatRegistersAppOnceAndSharesToSession() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        app.sendBroadcast(refresh);
        idle();
        // registeredAppIds and sentReqs are lists on WXAPIFactory that record registrations and
        // sent requests.
        List<String> registered = WXAPIFactory.registeredAppIds;
        int count = registered.size();
        assertEquals(WXHelper.APP_ID, registered.get(count - 1));
        // A second refresh must not register the app again, so the list size stays the same.
        app.sendBroadcast(refresh);
        idle();
        assertEquals(count, registered.size());

        String url = "http://pre.webapp.example/crm/m/shop?shopId=1002";
        Bitmap thumb = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        assertTrue(WXHelper.shareWithFriend(app, "王府井店", "门店主页", thumb, url));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(WXAPIFactory.sentReqs.size() - 1);
        // WXSceneSession sends to a chat rather than to a shared feed.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("王府井店", req.message.title);
        assertEquals("门店主页", req.message.description);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertNotNull(req.message.thumbData);
    }
}
