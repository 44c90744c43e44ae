/*
 * Checks the bridge calls that answer the page through a JavaScript callback, once after a log-in
 * through the login page and once with only a saved token. Each call carries a callbackId, and the
 * answer is read from the last URL loaded into the WebView, of the form
 * javascript:window.JSBridge.callback(id, payload). Some answers arrive only after the main looper
 * runs, so the test idles before reading them.
 */
package com.telnetor.photographer;

import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BridgeAnswersTest extends AppTestBase {

    @Test
    public void answersAfterLogin() throws Exception {
        // The location is saved before log-in so that getCityInfo can report it alongside the
        // city.
        SharePreferenceUtil.getInstance(app).setString("lat", "31.2304");
        SharePreferenceUtil.getInstance(app).setString("lng", "121.4737");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // Log-in is a background HTTP call; polling until the login page finishes makes its
        // started web page intent available.
        idleUntil(login::isFinishing);
        WebView web = webView(this.<CBKWebViewActivity>open(nextStarted()).get());

        bridge(web, "getAppVersion", args(1));
        idle();
        assertEquals("1.5.1", callback(web).get("appVersion").getAsString());
        bridge(web, "supportPayChannels", args(2));
        idle();
        // The payload here is empty, so the whole loaded URL is compared instead of being parsed.
        assertEquals("javascript:window.JSBridge.callback(2, )", shadowOf(web).getLastLoadedUrl());
        bridge(web, "getLoginUser", args(3));
        assertEquals(JsonParser.parseString("{\"userInfo\":{\"cityName\":\"上海\",\"cityId\":\"310100\"},\"result\":\"success\"}"),
                callback(web));
        bridge(web, "getCityInfo", args(4));
        // getCityInfo answers only after a delay; 200 ms of looper time lets the answer arrive.
        idleFor(200);
        assertEquals(JsonParser.parseString("{\"result\":\"success\",\"cityInfo\":{\"cityName\":\"上海\",\"cityId\":\"310100\","
                + "\"lat\":\"31.2304\",\"lng\":\"121.4737\"}}"), callback(web));
        JsonObject state = args(5);
        state.addProperty("state", 3);
        bridge(web, "setApplicationState", state);
        // This answer is compared as the exact URL loaded, payload text included.
        assertEquals("javascript:window.JSBridge.callback(5, {\"result\":\"success\",})", shadowOf(web).getLastLoadedUrl());
        bridge(web, "getApplicationState", args(6));
        assertEquals(3, callback(web).get("state").getAsInt());
    }

    @Test
    public void answersWithoutLoginInfo() throws Exception {
        // openWebPage saves only the token and its expiry, not the user and location the login
        // page saves, so the answers here are the fallback ones: failure, an empty cityInfo and
        // state 1.
        WebView web = webView(openWebPage(null).get());
        bridge(web, "getLoginUser", args(1));
        assertEquals("failure", callback(web).get("result").getAsString());
        bridge(web, "getCityInfo", args(2));
        idleFor(200);
        assertEquals(new JsonObject(), callback(web).get("cityInfo"));
        bridge(web, "getApplicationState", args(3));
        assertEquals(1, callback(web).get("state").getAsInt());
    }

    /**
     * The callbackId is sent as a string, and the answer carries the same number back.
     */
    private static JsonObject args(int callbackId) {
        JsonObject args = new JsonObject();
        args.addProperty("callbackId", String.valueOf(callbackId));
        return args;
    }
}
