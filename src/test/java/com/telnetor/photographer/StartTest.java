/*
 * Checks the start-up path from WelcomeActivity. With storage and location granted it forwards to
 * the login screen, or to the web page when a login is saved, and then finishes. The application
 * object sets up Volley, a JPush registration id and OkGo's common headers. The permission request
 * with code 107 either shows a settings dialog when location is denied for good, or finishes when
 * both permissions can still be asked for. Started intents are resolved through the package
 * manager, so the checks hold whether an intent names a class or only an action or URI.
 */
package com.telnetor.photographer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lzy.okgo.OkGo;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.LoginActivity;
import com.telnetor.photographer.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void freshInstallOpensLoginPage() throws Exception {
        grant(STORAGE, LOCATION);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // A second of fake time lets any delayed forward from the welcome page run before the
        // started intent is read.
        idleFor(1000);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void savedTokenOpensWebPage() throws Exception {
        saveLogin("zhangsan", "123456");
        grant(STORAGE, LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(1000);
        assertEquals(CBKWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
        // After forwarding to the web page, the welcome page finishes itself.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void applicationSetsUpVolleyPushAndHeaders() {
        CBKApplication cbk = (CBKApplication) app;
        assertNotNull(cbk.volley());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        Map<String, String> headers = OkGo.getInstance().getCommonHeaders().headersMap;
        assertTrue(headers.containsKey("x-app-uuid"));
        // The version header matches the version embedded in the User-Agent prefix below.
        assertEquals("1.5.1", headers.get("x-app-version"));
        assertEquals("android", headers.get("x-app-platform"));
        assertTrue(headers.get("User-Agent").startsWith("Telnetor/1.0(com.telnetor.sales 1.5.1;"));
    }

    @Test
    public void permanentDenialShowsSettingsDialog() throws Exception {
        // Only storage is granted, so the welcome page must request location, and it uses request
        // code 107.
        grant(STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(107, shadowOf(welcome).getLastRequestedPermission().requestCode);
        // Plays the system's answer directly: storage granted, location denied. No rationale flag
        // is set for location, so the denial counts as permanent and a settings dialog appears
        // while the page stays open.
        welcome.onRequestPermissionsResult(107, new String[]{STORAGE, LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("在设置-应用-彩贝壳CRM-权限开启定位", shadowOf(dialog).getMessage().toString());
        assertFalse(welcome.isFinishing());

        // The positive button opens this app's details screen in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Location is granted before the settings result arrives, as a user would do there; on
        // return the page checks again and forwards to login after 600 ms.
        grant(LOCATION);
        shadowOf(welcome).receiveResult(settings, 0, null);
        idleFor(600);
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(nextStarted(), 0).activityInfo.name);
    }

    @Test
    public void plainDenialFinishes() throws Exception {
        // With rationale flags set, the denial is not permanent, so no settings dialog is shown
        // and the page simply finishes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onRequestPermissionsResult(107, new String[]{STORAGE, LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(welcome.isFinishing());
    }
}
