/*
 * Drives the web page's share bridge calls and checks the WeChat requests they produce, read from
 * the static WXAPIFactory.sentReqs list. A share call starts SNSShareActivity with a grid of
 * channels: those listed in channels, or both when none are given. A tap sends a web-page message
 * to a chat or to the timeline; image mode sends the downloaded picture instead, and
 * specifiedChannel sends at once without the sheet. Pictures are written into the server's upload
 * directory so the app downloads them over HTTP. shareInvite and shareScreenShot save a screenshot
 * of the WebView, which needs the RenderedPage shadow for a frame and a content height, and a
 * dialog then sends that file.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnetor.photographer.bean.ShareModelWebBean;
import com.telnetor.photographer.dialog.ShareScreenImageDialog;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.wxapi.SNSShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import crmserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

public class ShareTest extends AppTestBase {
    /**
     * The shared page's address; every web-page message and the parcelled save-picture URL are
     * compared against it.
     */
    private static final String URL = "http://pre.webapp.example/crm/m/invite?id=3";
    private CBKWebViewActivity web;

    @Before
    public void openPage() throws Exception {
        // sentReqs is static and outlives a test, so it is emptied first and the counts below
        // start at zero.
        WXAPIFactory.sentReqs.clear();
        web = openWebPage(null).get();
    }

    @Test
    public void shareOpensTheSheetWhoseWeChatFriendSendsTheWebPage() throws Exception {
        JsonObject share = share();
        JsonArray channels = new JsonArray();
        // Channel 1 gives the chat entry and channel 2 the timeline entry, and the grid keeps this
        // order.
        channels.add(1);
        channels.add(2);
        share.add("channels", channels);
        bridge(webView(web), "share", share);
        // The bridge call only starts the sheet's intent; the test opens that intent itself to get
        // the activity.
        SNSShareActivity sheet = this.<SNSShareActivity>open(nextStarted()).get();
        GridView grid = sheet.findViewById(R.id.gv_share);
        assertEquals(Arrays.asList("微信好友", "朋友圈"), labels(grid));

        // Position 0 is the chat entry; one tap sends exactly one request to WXSceneSession and
        // closes the sheet.
        grid.performItemClick(null, 0, 0);
        assertWebPage(SendMessageToWX.Req.WXSceneSession, 1);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void timelineSharesTheWebPageOrInImageModeThePicture() throws Exception {
        bridge(webView(web), "share", share());
        GridView grid = this.<SNSShareActivity>open(nextStarted()).get().findViewById(R.id.gv_share);
        assertEquals(Arrays.asList("微信好友", "朋友圈"), labels(grid));
        grid.performItemClick(null, 1, 1);
        assertWebPage(SendMessageToWX.Req.WXSceneTimeline, 1);

        JsonObject share = share();
        // friendImageFlag with a picUrl puts the timeline entry in image mode, sending a 300 by
        // 200 picture instead of the page link.
        share.addProperty("friendImageFlag", true);
        share.addProperty("picUrl", picture("poster.png", 300, 200));
        bridge(webView(web), "share", share);
        GridView imageGrid = this.<SNSShareActivity>open(nextStarted()).get().findViewById(R.id.gv_share);
        // until the picture has loaded a tap only toasts; the user taps again
        idleUntil(() -> {
            imageGrid.performItemClick(null, 1, 1);
            return WXAPIFactory.sentReqs.size() == 2;
        });
        SendMessageToWX.Req req = lastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        // The image data is the full picture, 300 px wide, not a shrunk thumbnail.
        assertEquals(300, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void specifiedChannelSharesStraightToWeChat() throws Exception {
        JsonObject share = share();
        // specifiedChannel 1 sends to a chat with no sheet, once the 400 px icon has been fetched
        // for the thumbnail.
        share.addProperty("specifiedChannel", 1);
        bridge(webView(web), "share", share);
        idleUntil(() -> WXAPIFactory.sentReqs.size() == 1);
        assertWebPage(SendMessageToWX.Req.WXSceneSession, 1);
        byte[] thumb = lastReq().message.thumbData;
        // The 400 px icon arrives as a thumbnail 150 px wide.
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        // The same payload is reused with channel 2, so the second request goes to the timeline
        // and the count becomes 2.
        share.addProperty("specifiedChannel", 2);
        bridge(webView(web), "share", share);
        idleUntil(() -> WXAPIFactory.sentReqs.size() == 2);
        assertWebPage(SendMessageToWX.Req.WXSceneTimeline, 2);
        // Neither direct share started any activity.
        assertNull(nextStarted());
    }

    @Test
    public void shareModelKeepsInviteCodeChannelAndSavePictureThroughAParcel() {
        JsonObject share = new JsonObject();
        share.addProperty("inviteCode", "A7K2");
        share.addProperty("specifiedChannel", 2);
        share.addProperty("savePicUrl", URL);
        // The bean is written to a Parcel and the position is reset to 0 before reading; reading
        // without the reset would start at the end of the written data.
        Parcel parcel = Parcel.obtain();
        new Gson().fromJson(share, ShareModelWebBean.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ShareModelWebBean copy = ShareModelWebBean.CREATOR.createFromParcel(parcel);
        assertEquals("A7K2", copy.inviteCode);
        assertEquals(2, copy.specifiedChannel);
        assertEquals(URL, copy.savePicUrl);
    }

    @Test
    public void navBarShareButtonOpensTheSameSheetAsShare() throws Exception {
        JsonObject share = share();
        JsonArray channels = new JsonArray();
        channels.add(2);
        share.add("channels", channels);
        JsonObject naviData = new JsonObject();
        naviData.add("share", share);
        // Robolectric's WebView shadow returns the object registered under this JavaScript name,
        // and setBridgeData is called on it as the page's script would. The share entry in
        // naviData becomes the navigation bar's share action.
        Object script = shadowOf(webView(web)).getJavascriptInterface("_Android");
        Method setBridgeData = script.getClass().getMethod("setBridgeData", String.class);
        // setAccessible lets the reflective call reach the method even when the interface's class
        // is not public.
        setBridgeData.setAccessible(true);
        setBridgeData.invoke(script, naviData.toString());
        // refreshNaviBar makes the page rebuild the bar from the stored data, which shows the
        // right-hand button.
        bridge(webView(web), "refreshNaviBar", new JsonObject());
        View button = web.findViewById(R.id.lfib_navigation_bar_right);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Intent fromBar = nextStarted();
        bridge(webView(web), "share", share);
        Intent fromShare = nextStarted();
        // The button and the share call must start equal intents: the same data URI and the
        // channels extra [2].
        assertEquals(fromShare.getData(), fromBar.getData());
        assertEquals(Arrays.asList(2), fromBar.getIntegerArrayListExtra("channels"));
        GridView grid = this.<SNSShareActivity>open(fromBar).get().findViewById(R.id.gv_share);
        assertEquals(Arrays.asList("朋友圈"), labels(grid));
    }

    @Test
    @Config(shadows = ShareTest.RenderedPage.class)
    public void shareInviteSavesTheScreenshotAndItsDialogSendsItToWeChat() throws Exception {
        // the screenshot is saved at once instead of on a background thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // shareInvite shows the share-to-friend button on the page.
        bridge(webView(web), "shareInvite", new JsonObject());
        View button = web.findViewById(R.id.share_image_to_friend);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The dialog is shown after a short delay, so 300 ms of fake time are idled before it is
        // looked up.
        idleFor(300);
        tapDialog(R.id.share_friend_layout);
        idleUntil(() -> WXAPIFactory.sentReqs.size() == 1);
        assertSavedImage(SendMessageToWX.Req.WXSceneTimeline);

        // shareScreenShot opens the same dialog directly, and its WeChat entry sends to a chat.
        bridge(webView(web), "shareScreenShot", new JsonObject());
        idleFor(300);
        tapDialog(R.id.share_weChat_layout);
        idleUntil(() -> WXAPIFactory.sentReqs.size() == 2);
        assertSavedImage(SendMessageToWX.Req.WXSceneSession);
    }

    /** The WebView engine's part, which Robolectric's WebView lacks: it takes its frame and renders a page. */
    @Implements(WebView.class)
    public static class RenderedPage extends PageWebView {
        /**
         * The WebView being shadowed, which the reflector needs to call View's own setFrame on.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }

        /**
         * With getScale at 1, this 600 is the picture height assertSavedImage expects.
         */
        @Implementation
        protected int getContentHeight() {
            return 600;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * Finds the share dialog by its class-name tag, taps one of its entries, idles, and requires
     * the dialog to have been dismissed.
     */
    private void tapDialog(int id) {
        ShareScreenImageDialog dialog = (ShareScreenImageDialog) web.getSupportFragmentManager()
                .findFragmentByTag(ShareScreenImageDialog.class.getName());
        dialog.getView().findViewById(id).performClick();
        idle();
        assertNull(web.getSupportFragmentManager().findFragmentByTag(ShareScreenImageDialog.class.getName()));
    }

    private void assertSavedImage(int scene) {
        SendMessageToWX.Req req = lastReq();
        assertEquals(scene, req.scene);
        File saved = new File(((WXImageObject) req.message.mediaObject).imagePath);
        // The screenshot must be a file in the public Pictures directory, sized to the WebView's
        // width by the 600 px content height.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(webView(web).getWidth(), picture.getWidth());
        assertEquals(600, picture.getHeight());
        assertNotNull(req.message.thumbData);
    }

    /**
     * Base share payload with the page URL, a title, a description, and a 400 by 400 icon served
     * by the server.
     */
    private JsonObject share() throws Exception {
        JsonObject share = new JsonObject();
        share.addProperty("title", "邀请你加入");
        share.addProperty("url", URL);
        share.addProperty("comment", "一起来拍照");
        share.addProperty("image", picture("icon.png", 400, 400));
        return share;
    }

    /**
     * Checks the total number of sent requests, then the scene, link, title, description and
     * thumbnail of the last one.
     */
    private void assertWebPage(int scene, int sent) {
        assertEquals(sent, WXAPIFactory.sentReqs.size());
        SendMessageToWX.Req req = lastReq();
        assertEquals(scene, req.scene);
        assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("邀请你加入", req.message.title);
        assertEquals("一起来拍照", req.message.description);
        assertNotNull(req.message.thumbData);
    }

    private static SendMessageToWX.Req lastReq() {
        return (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(WXAPIFactory.sentReqs.size() - 1);
    }

    /** A picture the stand-in serves, as the CRM's image host does. */
    private String picture(String name, int width, int height) throws Exception {
        // Writes an all-black PNG of the given size into the server's upload directory and returns
        // the URL the server serves it at, CrmServer.API + "upload/" + name.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(crm.uploadDir, name));
        return CrmServer.API + "upload/" + name;
    }

    @SuppressWarnings("unchecked")
    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a map whose "title" holds the channel label shown in the cell.
            labels.add((String) ((Map<String, Object>) grid.getItemAtPosition(i)).get("title"));
        }
        return labels;
    }
}
