/*
 * Covers the scanQr bridge call: the web page starts the scanner, the scanner shows the tips it
 * was given, and a scanned code returns to the page as the callback's msg. scanFromPage sends the
 * call with callbackId, tips and audioType and returns the intent it started. The second test
 * opens the scanner without camera permission and follows the permission request through to the
 * settings prompt.
 */
package com.telnetor.photographer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.ScannerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanQrTest extends AppTestBase {

    private Intent scanFromPage(CBKWebViewActivity page) throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("callbackId", 7);
        args.addProperty("tips", "对准门店二维码");
        args.addProperty("audioType", 1);
        bridge(webView(page), "scanQr", args);
        // The scanner is not opened here; callers open the returned intent themselves.
        return nextStarted();
    }

    @Test
    public void scannedTextIsCalledBack() throws Exception {
        CBKWebViewActivity page = openWebPage(null).get();
        Intent started = scanFromPage(page);
        // The permission is granted after the bridge call but before the scanner opens, so the
        // scanner finds it granted.
        grant(Manifest.permission.CAMERA);
        ScannerActivity scanner = (ScannerActivity) open(started).get();
        assertEquals("对准门店二维码", ((TextView) scanner.findViewById(R.id.tips_tv)).getText().toString());

        // The text keeps its space and quotes, and the callback must return it unchanged.
        scanner.handleResult(new Result("SHOP-1001 \"静安店\"", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // The page only sees the scan once the scanner's result is passed back to it for the
        // intent it started.
        answer(page, started, scanner);
        JsonObject answer = callback(webView(page));
        assertEquals("success", answer.get("result").getAsString());
        assertEquals("SHOP-1001 \"静安店\"", answer.get("msg").getAsString());
    }

    @Test
    public void withoutCameraItAsksAndPermanentDenialOffersSettings() throws Exception {
        ScannerActivity scanner = (ScannerActivity) open(scanFromPage(openWebPage(null).get())).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        // Request code 100 must match the one the result is delivered with below.
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // The permission request shows up as a started activity, so it is taken off the queue
        // before the settings intent is checked.
        nextStarted(); // the system's permission request
        // A denial delivered here leads to the dialog that shows camera_tips.
        scanner.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scanner.getString(R.string.camera_tips), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scanner).getNextStartedActivity().getAction());
    }
}
