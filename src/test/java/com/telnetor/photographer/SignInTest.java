/*
 * Covers the shop sign-in flow that a web page starts with the siginIn bridge call. SignInActivity
 * locates the device and shows the address and map, takes a photo through a camera intent answered
 * by takePhoto, and submits a visit to the server. The server's answer decides what follows: an
 * unknown shop's error is toasted, shop 1001 gets a dialog whose OK loads the visit link in the
 * calling page and whose cancel returns the shop link as result, and shop 1002 finishes into a new
 * web page. fix() sets a last known GPS location; without it locating fails with a toast.
 */
package com.telnetor.photographer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.telnetor.photographer.dialog.HttpResultDialog;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {
    private CBKWebViewActivity web;
    /**
     * The intent of the latest sign-in page, needed by answer() to route that page's result back
     * to the web page.
     */
    private Intent started;
    /**
     * Kept so a test can drive the sign-in page through pause, stop and destroy.
     */
    private ActivityController<SignInActivity> controller;

    @Before
    public void openWebPageLoggedIn() throws Exception {
        web = openWebPage(null).get();
        // Camera and location are granted up front so the sign-in page can shoot and locate
        // without a permission prompt.
        grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void signInWithPhotoAndFixLoadsTheChosenLink() throws Exception {
        fix();
        SignInActivity page = signIn("1001");
        // A second of fake time lets the location and its address reach the page.
        idleFor(1000);
        assertEquals("上海市黄浦区南京东路218号", ((TextView) page.findViewById(R.id.location_address)).getText().toString());
        // The map's camera must be centred on the set latitude, within 1e-6.
        assertEquals(31.2365, ((MapView) page.findViewById(R.id.map_view)).getMap().getCameraPosition().target.latitude, 1e-6);
        takePhoto(page);

        Button ok = popup(page).getView().findViewById(R.id.http_result_ok);
        assertEquals("填写拜访记录", ok.getText().toString());
        ok.performClick();
        // answer() hands the sign-in page's result to the web page, which loads the chosen visit
        // link.
        answer(web, started, page);
        assertEquals("http://pre.webapp.example/crm/m/visit?shopId=1001", shadowOf(webView(web)).getLastLoadedUrl());
        // The recorded visit carries the shop id, the latitude as text, and an image URL from the
        // server's upload path, which shows the photo was uploaded first.
        Map<String, String> visit = crm.visits.get(0);
        assertEquals("1001", visit.get("shopId"));
        assertEquals("31.2365", visit.get("lat"));
        assertTrue(visit.get("image").startsWith(crmserver.CrmServer.API + "upload/"));
    }

    @Test
    public void submitShowsOnlyWithPhotoAndFixAndDeleteRemovesThePhoto() throws Exception {
        SignInActivity page = signIn("1001");
        idle();
        // With no last known location, locating fails right away with a toast.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        takePhoto(page);
        View submit = page.findViewById(R.id.rightButton);
        // A photo alone does not show the submit button; it also needs a location.
        assertEquals(View.GONE, submit.getVisibility());

        fix();
        // After a location is set, the locate button retries, and 2.5 s of idle lets that attempt
        // succeed.
        page.findViewById(R.id.map_location).performClick();
        idleFor(2500);
        assertEquals(View.VISIBLE, submit.getVisibility());

        // Deleting the photo hides submit again and brings back the add-camera cell in place of
        // the image.
        page.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_camera).getVisibility());
    }

    @Test
    public void leavingBeforeAFixStopsLocating() throws Exception {
        signIn("1001");
        idle();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // Destroying the page must end the locating; five more seconds of idle must then add no
        // toast.
        controller.pause().stop().destroy();
        idleFor(5000);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void submitToastsTheErrorOrReturnsTheSecondLinkOrOpensDefaultUrl() throws Exception {
        fix();
        // Shop 9999 is unknown to the server, so submitting ends in its error toast.
        SignInActivity unknown = signIn("9999");
        takePhoto(unknown);
        unknown.findViewById(R.id.rightButton).performClick();
        idleUntil(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());

        SignInActivity links = signIn("1001");
        takePhoto(links);
        // Cancel in the dialog finishes with the shop link as the result's "url" extra.
        popup(links).getView().findViewById(R.id.http_result_cancel).performClick();
        assertEquals("http://pre.webapp.example/crm/m/shop?shopId=1001", shadowOf(links).getResultIntent().getStringExtra("url"));

        SignInActivity plain = signIn("1002");
        takePhoto(plain);
        // Shop 1002's answer shows no dialog: the page finishes and starts a web page for the shop
        // URL.
        plain.findViewById(R.id.rightButton).performClick();
        idleUntil(plain::isFinishing);
        Intent opened = nextStarted();
        assertEquals(Uri.parse("telnetor://web"), opened.getData());
        assertEquals("http://pre.webapp.example/crm/m/shop?shopId=1002", opened.getStringExtra("url"));
    }

    private void fix() {
        // The last known GPS location is set on the shadow LocationManager, so the page finds it
        // without live updates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2365);
        fix.setLongitude(121.4810);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private SignInActivity signIn(String shopId) throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("callbackId", 9);
        args.addProperty("shopId", shopId);
        // The bridge call carries callbackId 9 and the shop id; the sign-in page's intent is kept
        // in started and opened through controller.
        bridge(webView(web), "siginIn", args);
        started = nextStarted();
        controller = open(started);
        return controller.get();
    }

    /** Answers the camera's intent as the camera app does: a JPEG in the given output. */
    private void takePhoto(SignInActivity page) throws Exception {
        page.findViewById(R.id.add_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        // 113 is the request code the sign-in page uses for the camera.
        assertEquals(113, shot.requestCode);
        shoot(page, shot.intent);
        // The delete button appears only once the photo is in place, so it marks the shot as
        // loaded.
        idleUntil(() -> page.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.image).getVisibility());
    }

    /**
     * Presses submit and waits until the HttpResultDialog is attached under its class-name tag.
     */
    private HttpResultDialog popup(SignInActivity page) throws Exception {
        page.findViewById(R.id.rightButton).performClick();
        String tag = HttpResultDialog.class.getName();
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (HttpResultDialog) page.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
