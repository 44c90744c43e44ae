package com.telnetor.photographer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.util.MapUtils;
import com.telnetor.photographer.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private LoginActivity openLogin() throws Exception {
        // The cast throws if the link opens any activity other than LoginActivity, so this also
        // checks where the link leads.
        return (LoginActivity) open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"))).get();
    }

    /**
     * Package-private and static so PushTest can log in through the same fields and button.
     */
    static void logIn(LoginActivity page, String user, String password) {
        ((EditText) page.findViewById(R.id.phone)).setText(user);
        ((EditText) page.findViewById(R.id.password)).setText(password);
        page.findViewById(R.id.login).performClick();
    }

    @Test
    public void loginStoresSessionAndOpensWebPage() throws Exception {
        LoginActivity page = openLogin();
        logIn(page, "zhangsan", "123456");
        // Login goes through the server, and the page finishing marks the end of that round trip,
        // so stored values are only read after it.
        idleUntil(page::isFinishing);

        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        String token = prefs.getString("token", "");
        // The stored expiry must equal the server session's expireDate for the very token stored,
        // so a mismatched token fails here.
        assertEquals(crm.sessions.get(token).get("expireDate").getAsLong(), prefs.getLong("token_expire", 0));
        assertEquals("上海", prefs.getString("cityName", ""));
        assertEquals("310100", prefs.getString("cityId", ""));
        // app_userinfo holds the user record as JSON text; only the city field's presence is
        // checked.
        assertTrue(prefs.getString("app_userinfo", "").contains("\"cityName\":\"上海\""));
        // Later requests carry the token because it is set as a common OkGo header, not passed per
        // call.
        assertEquals(token, OkGo.getInstance().getCommonHeaders().headersMap.get("x-app-token"));
        // Resolving the started intent, rather than reading its component, also accepts an
        // implicit intent as long as it lands on the web page.
        assertEquals(CBKWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
    }

    @Test
    public void badInputToastsAndStays() throws Exception {
        LoginActivity page = openLogin();
        // A user name of one space is rejected like an empty one.
        logIn(page, " ", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        logIn(page, "zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither bad input reached the server, so validation runs before any request is made.
        assertTrue(crm.requests.isEmpty());

        logIn(page, "zhangsan", "000000");
        // A wrong password does reach the server, so the code waits for the error toast instead of
        // a fixed delay.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(nextStarted());
        // A failed login stores no token.
        assertEquals("", SharePreferenceUtil.getInstance(app).getString("token", ""));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        LoginActivity page = openLogin();
        // The same event is dispatched three times; only the time between presses decides whether
        // the page exits.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // 2100 ms is past the two-second window, so the next press only restarts the window and
        // the page stays open.
        idleFor(2100);
        page.dispatchKeyEvent(back);
        assertFalse(page.isFinishing());
        // This press comes 1000 ms after the second one, inside its window, so it finishes the
        // page.
        idleFor(1000);
        page.dispatchKeyEvent(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationIsStoredAndSentWithLogin() throws Exception {
        // an earlier test's login page may have left the shared locator running
        MapUtils.getInstance().stopLocation();
        // Permission and a last known GPS fix are both in place before the page opens, so its
        // location request can find a fix.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LoginActivity page = openLogin();
        // At 1600 ms nothing is stored yet, and by 3100 ms the fix is, so the page writes the
        // location at some point between the two.
        idleFor(1600);
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(app);
        assertEquals("", prefs.getString("lat", ""));
        idleFor(1500);
        // Coordinates are stored as strings in plain decimal form.
        assertEquals("31.2304", prefs.getString("lat", ""));
        assertEquals("121.4737", prefs.getString("lng", ""));

        logIn(page, "zhangsan", "123456");
        idleUntil(page::isFinishing);
        // The last recorded request is the login, and it carries the stored coordinates as its lat
        // and lng parameters.
        Map<String, String> params = crm.requests.get(crm.requests.size() - 1).params;
        assertEquals("31.2304", params.get("lat"));
        assertEquals("121.4737", params.get("lng"));
    }
}
