/*
 * Checks how the app handles its login session on the network side. A stored login whose server
 * session is gone sends the web page back to the login screen with a toast. A logged-in Volley
 * request carries the saved token and the push registration id as headers, and a GET without
 * params is still sent. An error answer reaches the listener's onError, and its message is toasted
 * except for the answer a logged-out request gets. Each test fires a request or opens a page,
 * idles until a counter or page state shows the answer arrived, then checks what the crm object
 * recorded.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.telnetor.photographer.bean.ResponseEntity;
import com.telnetor.photographer.http.HttpLister;
import com.telnetor.photographer.http.JsonRequest;
import com.telnetor.photographer.http.NetworkHelper;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppTestBase {

    /**
     * Builds a GET JsonRequest with one keyword parameter, parsed as ResponseEntity<Object>, and
     * queues it through the NetworkHelper singleton. The answer reaches the listener
     * asynchronously, so callers must idle until it reports.
     */
    private void volley(String path, HttpLister<Object> lister) {
        JsonRequest request = new JsonRequest.RequestBuilder<Object>().url(path).methodType(Request.Method.GET)
                .params(Collections.singletonMap("keyword", "静安"))
                .type(new TypeToken<ResponseEntity<Object>>() {
                }.getType()).listener(lister).build();
        NetworkHelper.getInstance().addRequest(request, this);
    }

    @Test
    public void expiredSessionOpensLoginPageWithMessage() throws Exception {
        saveLogin("zhangsan", "123456");
        // Emptying the server's sessions makes the saved token unknown there, so the page's first
        // request is answered as an expired session.
        crm.sessions.clear();
        CBKWebViewActivity page = this.<CBKWebViewActivity>open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"))).get();
        // The page finishes itself on that answer; idling until then lets the login intent and the
        // toast be posted.
        idleUntil(page::isFinishing);
        Intent login = nextStarted();
        // The started intent is resolved through the package manager, so the check holds whether
        // it names the class or only a URI.
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Every request the page made, not only the last, must have gone over TLS.
        assertTrue(crm.requests.stream().allMatch(r -> r.tls));
    }

    @Test
    public void volleyRequestCarriesTokenAndPushId() throws Exception {
        idle();
        String token = saveLogin("zhangsan", "123456");
        // The listener only bumps this counter; the test polls it to know the answer arrived.
        AtomicInteger answers = new AtomicInteger();
        volley("ajax/data/search.html", new HttpLister<Object>() {
            @Override
            public void onSuccess(Object response) {
                answers.incrementAndGet();
            }
        });
        idleUntil(() -> answers.get() == 1);
        assertEquals(1, answers.get());
        // Headers are read from the most recent request the server recorded, which is the search
        // sent after the login.
        Map<String, String> headers = crm.requests.get(crm.requests.size() - 1).headers;
        assertEquals(token, headers.get("x-app-token"));
        // The push header must equal the registration id JPush reports for this app.
        assertEquals(JPushInterface.getRegistrationID(app), headers.get("x-app-pushid"));
        assertTrue(crm.requests.get(crm.requests.size() - 1).tls);
    }

    @Test
    public void getWithoutParamsIsSentToo() throws Exception {
        saveLogin("zhangsan", "123456");
        AtomicInteger answers = new AtomicInteger();
        // No params() call here, so the request reaches the builder with no parameter map; the
        // test passes only if success still arrives.
        JsonRequest request = new JsonRequest.RequestBuilder<Object>().url("ajax/data/search.html").methodType(Request.Method.GET)
                .listener(new HttpLister<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        answers.incrementAndGet();
                    }
                }).build();
        NetworkHelper.getInstance().addRequest(request, this);
        idleUntil(() -> answers.get() == 1);
        assertEquals(1, answers.get());
    }

    @Test
    public void errorCodeToastsItsMessageButExpiredSessionDoesNot() throws Exception {
        AtomicInteger errors = new AtomicInteger();
        HttpLister<Object> lister = new HttpLister<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError() {
                errors.incrementAndGet();
            }
        };
        // No login has been saved yet: the request goes without a token, and the error it gets
        // calls onError without any toast.
        volley("ajax/data/search.html", lister);
        idleUntil(() -> errors.get() == 1);
        assertEquals(1, errors.get());
        // Index 0 is the first request of this test, the logged-out one, so it must lack the token
        // header.
        assertFalse(crm.requests.get(0).headers.containsKey("x-app-token"));
        assertEquals(0, ShadowToast.shownToastCount());

        // After a login, the unknown path gets an error whose message is toasted, and onError runs
        // a second time.
        saveLogin("zhangsan", "123456");
        volley("ajax/data/none.html", lister);
        idleUntil(() -> errors.get() == 2);
        assertEquals("接口不存在", ShadowToast.getTextOfLatestToast());
    }
}
