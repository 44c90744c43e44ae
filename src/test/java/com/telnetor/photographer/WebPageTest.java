/*
 * Robolectric tests of the web page activity. They check that it loads the given URL, or the index
 * page when none is given, with the app's user agent and a wut cookie taken from the stored token.
 * An expired or empty token sends the user to the login page instead. The navigation bar is
 * configured by passing JSON to the page's _Android JavaScript interface and then calling
 * refreshNaviBar, and its button clicks come back as javascript: eventCallback loads. Back presses
 * are checked against web history and each naviAction mode.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnetor.photographer.Global.HttpUrl;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.util.Environment;
import com.telnetor.photographer.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTestBase {
    private static final String PAGE = "http://pre.webapp.example/crm/m/visit?shopId=1001";

    @Test
    public void opensPageWithAgentCookieAndNaviBar() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        WebView web = webView(page);
        // The cookie must carry the same token the app stored; the empty string is the default
        // when nothing is stored.
        String token = SharePreferenceUtil.getInstance(app).getString("token", "");
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(Environment.getInstance().getUserAgent(), web.getSettings().getUserAgentString());
        assertEquals("wut=" + token, CookieManager.getInstance().getCookie(HttpUrl.BASE_WUT_URL));

        // This config turns on share with a bubble, favourite, a type-1 right button and the close
        // button; naviAction hide removes the back button.
        naviBar(page, "{\"share\":{\"title\":\"拜访\",\"bubble\":\"分享有礼\"},\"favorBtn\":{\"isFavor\":true},"
                + "\"rightOptBtn\":{\"type\":\"1\",\"name\":\"筛选\"},\"naviAction\":\"hide\","
                + "\"naviClosedAction\":{\"aloneClose\":true,\"h5Option\":true}}");
        for (int id : new int[]{R.id.lfib_navigation_bar_right, R.id.share_tip, R.id.lfib_navigation_bar_right_collect,
                R.id.right_ok, R.id.close}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, page.findViewById(R.id.back).getVisibility());
        assertEquals("分享有礼", ((TextView) page.findViewById(R.id.share_tip)).getText().toString());
        // Bar clicks reach the page's script as javascript: URL loads, which the shadow WebView
        // records as the last loaded URL.
        page.findViewById(R.id.right_ok).performClick();
        assertEquals("javascript:window.JSBridge.eventCallback('rightOptBtnClicked', {})", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.close).performClick();
        assertEquals("javascript:window.JSBridge.eventCallback('closeOptBtnClick', {})", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noUrlOpensDefaultPage() throws Exception {
        CBKWebViewActivity page = openWebPage(null).get();
        assertEquals("http://pre.webapp.example/crm/m/index", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void expiredOrMissingTokenOpensLoginPage() throws Exception {
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        // Two failing cases: a token whose expiry is one second past, then an empty token whose
        // expiry is an hour ahead.
        prefs.setString("token", "abc");
        prefs.setLong("token_expire", System.currentTimeMillis() - 1000);
        assertLoginInsteadOfPage();
        prefs.setString("token", "");
        prefs.setLong("token_expire", System.currentTimeMillis() + 3600 * 1000);
        assertLoginInsteadOfPage();
    }

    private void assertLoginInsteadOfPage() throws Exception {
        CBKWebViewActivity page = this.<CBKWebViewActivity>open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"))).get();
        assertTrue(page.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
    }

    @Test
    public void backFollowsNaviAction() throws Exception {
        CBKWebViewActivity page = openWebPage(PAGE).get();
        WebView web = webView(page);
        // While the WebView has history, back calls goBack instead of finishing.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // customBack hands the back button to the page's script instead of going back.
        naviBar(page, "{\"naviAction\":\"customBack\"}");
        page.findViewById(R.id.back).performClick();
        assertEquals("javascript:window.JSBridge.eventCallback('leftOptBtnBack', {})", shadowOf(web).getLastLoadedUrl());

        // With hide, the first press shows the exit toast. After 2100 ms of idling, the next press
        // counts as a first press again, so only the immediate second press finishes.
        naviBar(page, "{\"naviAction\":\"hide\"}");
        page.onBackPressed();
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        idleFor(2100);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // A fresh activity with no web history and no naviAction set finishes on its first back
        // press.
        CBKWebViewActivity first = openWebPage(PAGE).get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }

    /** The page's script: setBridgeData through the _Android interface, then refreshNaviBar. */
    private void naviBar(CBKWebViewActivity page, String json) throws Exception {
        // The interface object is found by name and called through reflection; setAccessible lets
        // the call through even if its class is not public.
        Object js = shadowOf(webView(page)).getJavascriptInterface("_Android");
        Method set = js.getClass().getMethod("setBridgeData", String.class);
        set.setAccessible(true);
        set.invoke(js, json);
        bridge(webView(page), "refreshNaviBar", new JsonObject());
    }
}
