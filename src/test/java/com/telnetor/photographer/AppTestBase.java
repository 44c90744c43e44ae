package com.telnetor.photographer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import crmserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the tests: the CRM server stand-in (the app's hosts pointed at it by
 * the JVM's proxy setting), granted permissions, saved log-ins, and the web page's side of the
 * bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.PageWebView.class)
public abstract class AppTestBase {
    protected CrmServer crm;
    protected Application app;

    /** Before the Application's HTTP client reads the JVM's trust store. */
    @BeforeClass
    public static void trustServer() throws IOException {
        CrmServer.trust();
    }

    @Before
    public void startServer() throws IOException {
        crm = CrmServer.start();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopServer() {
        // Glide outlives the test; loads it still has queued would reach the next test's server.
        Glide.tearDown();
        crm.stop();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the app's background work (HTTP, files) has answered. */
    protected void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Logs in at the stand-in as an earlier run of the login page did, saves what it saves, and puts
     * the token in the app's request headers, as the app's start does from a saved log-in (the
     * Application started before this).
     */
    protected String saveLogin(String user, String password) throws IOException {
        JsonObject data = post("ajax/login/submit.html", "username=" + user + "&password=" + password)
                .getAsJsonObject("data");
        String token = data.get("accessToken").getAsString();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        prefs.setString("token", token);
        prefs.setLong("token_expire", data.get("expireDate").getAsLong());
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("x-app-token", token);
        OKHttps.addHeaders(headers);
        return token;
    }

    protected JsonObject post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(CrmServer.API + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return json(s.useDelimiter("\\A").next());
        }
    }

    /** The intent the app started last, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the page an intent of the app names, as the system would: by the manifest's filters. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no page for " + intent, info);
        Class<T> page = (Class<T>) Class.forName(info.activityInfo.name);
        // A copy: the page's controller sets the component on its intent, and receiveResult matches the original.
        return Robolectric.buildActivity(page, new Intent(intent)).setup();
    }

    /** Opens the web page at a url as another page of the app does, after a saved log-in. */
    protected ActivityController<CBKWebViewActivity> openWebPage(String url) throws Exception {
        saveLogin("zhangsan", "123456");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web")).putExtra("url", url);
        return open(intent);
    }

    /** A WebView whose URL stays its page's while scripts are loaded into it, as a device's does. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        private String page;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (!url.startsWith("javascript:")) {
                page = url;
            }
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected String getUrl() {
            return page;
        }
    }

    protected WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    /** Hands a finished page's result to its opener, as the system does. */
    protected void answer(Activity opener, Intent started, Activity page) {
        assertTrue(page.isFinishing());
        shadowOf(opener).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Plays the system camera: writes a photo where the intent's EXTRA_OUTPUT asks, and hands RESULT_OK back. */
    protected void shoot(Activity page, Intent camera) throws IOException {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(app.getContentResolver().openOutputStream(output), 0xFF00FF00);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
    }

    static void jpeg(OutputStream out, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The web page's side of the bridge: loads a bridge URL as the page's script does. */
    protected void bridge(WebView web, String method, JsonObject args) throws IOException {
        String url = "https://_/?method=" + method + "&args=" + URLEncoder.encode(args.toString(), "UTF-8");
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
    }

    /** The JSON of the last bridge callback sent to the page. */
    protected JsonObject callback(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        String json = url.substring(url.indexOf(", ") + 2, url.length() - 1);
        return json(json);
    }
}
