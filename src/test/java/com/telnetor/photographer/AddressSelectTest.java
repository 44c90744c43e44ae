/*
 * Robolectric tests of the web page's "addressSelect" bridge call, which opens AddPoiMapActivity.
 * They check where the map centres, which places are listed first, and the JSON sent back to the
 * page on confirm. The first test covers a keyword match. The second covers falling back to the
 * last GPS fix when nothing matches, and an empty list far from any place. The third covers
 * tapping a list row and picking a place through PoiSearchActivity.
 */
package com.telnetor.photographer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnetor.photographer.ui.AddPoiMapActivity;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.PoiSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddressSelectTest extends AppTestBase {
    private CBKWebViewActivity web;
    private Intent started;

    /**
     * Each test starts from an open web page with fine location already granted.
     */
    @Before
    public void openWebPageWithLocation() throws Exception {
        web = openWebPage(null).get();
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void keywordCentresTheMapAndConfirmCallsBackThePlace() throws Exception {
        AddPoiMapActivity page = select("上海", "晨光摄影");
        idleFor(1000);
        assertCentre(page, 31.2365, 121.4810);
        ListView list = list(page);
        assertEquals("晨光摄影工作室", title(list, 0));
        // A fully opaque check icon (alpha 255) on row 0 shows that the keyword match starts out
        // selected.
        assertEquals(255, ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_check)).getImageAlpha());

        page.findViewById(R.id.rightButton).performClick();
        answer(web, started, page);
        JsonObject answer = callback(webView(web));
        assertEquals("success", answer.get("result").getAsString());
        JsonObject info = answer.getAsJsonObject("aMapInfo");
        assertEquals("晨光摄影工作室", info.get("aMapPoiName").getAsString());
        assertEquals("南京东路218号", info.get("aMapAddress").getAsString());
        assertEquals("上海市", info.get("aMapCityName").getAsString());
        // The expected text is 121.481, not 121.4810, matching how a double prints without
        // trailing zeros.
        assertEquals("31.2365,121.481", info.get("aMaplocation").getAsString());
        assertEquals("晨光摄影", info.get("keyword").getAsString());
    }

    @Test
    public void noKeywordHitFallsBackToTheFixAndNothingNearbyLeavesNothingToConfirm() throws Exception {
        // The fix must be set before the page opens, since no keyword hit leaves the map on it.
        fix(39.914, 116.4105);
        AddPoiMapActivity page = select("北京", "不存在的店");
        idleFor(1000);
        assertCentre(page, 39.914, 116.4105);
        assertEquals("王府井时光照相馆", title(list(page), 0));

        fix(22.54, 114.06);
        AddPoiMapActivity far = select("北京", "不存在的店");
        idleFor(1000);
        // A fix far from every listed place yields an empty list.
        assertEquals(0, list(far).getAdapter().getCount());
        far.findViewById(R.id.rightButton).performClick();
        assertEquals("请选择一个地点", ShadowToast.getTextOfLatestToast());
        // Confirming with nothing to select shows the toast and keeps the page open.
        assertFalse(far.isFinishing());
    }

    @Test
    public void listTapMovesTheMapAndASearchedPlaceIsPinnedFirst() throws Exception {
        AddPoiMapActivity page = select("上海", "晨光摄影");
        idleFor(1000);
        ListView list = list(page);
        // Read before the click so its coordinates can be compared with the camera afterwards.
        PoiItem tapped = (PoiItem) list.getAdapter().getItem(2);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idleFor(1000);
        assertCentre(page, tapped.getLatLonPoint().getLatitude(), tapped.getLatLonPoint().getLongitude());
        // After the tap, row 0 still holds the keyword match.
        assertEquals("晨光摄影工作室", title(list, 0));

        page.findViewById(R.id.search).performClick();
        Intent searching = nextStarted();
        PoiSearchActivity search = (PoiSearchActivity) open(searching).get();
        ((EditText) search.findViewById(R.id.search)).setText("摄影");
        idle();
        ListView found = list(search);
        assertEquals(Arrays.asList("晨光摄影工作室", "衡山路婚纱摄影"), titles(found));
        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        answer(page, searching, search);
        idleFor(1000);
        assertCentre(page, 31.205, 121.442);
        // The place chosen in search becomes row 0 and the map centres on it.
        assertEquals("衡山路婚纱摄影", title(list, 0));
    }

    private AddPoiMapActivity select(String city, String keyword) throws Exception {
        JsonObject args = new JsonObject();
        // These fields are what the page sends with an addressSelect call.
        args.addProperty("callbackId", 11);
        args.addProperty("cityName", city);
        args.addProperty("keyword", keyword);
        bridge(webView(web), "addressSelect", args);
        // The launch intent is kept so answer() can return the page's result for this request.
        started = nextStarted();
        return (AddPoiMapActivity) open(started).get();
    }

    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Sets Robolectric's shadow LocationManager to report this fix as the last known GPS
        // location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void assertCentre(AddPoiMapActivity page, double lat, double lng) {
        LatLng centre = ((MapView) page.findViewById(R.id.map_view)).getMap().getCameraPosition().target;
        // A tolerance of 1e-6 degrees absorbs floating-point rounding in the camera position.
        assertEquals(lat, centre.latitude, 1e-6);
        assertEquals(lng, centre.longitude, 1e-6);
    }

    private static ListView list(Activity page) {
        // The list widget is pull-to-refresh; rows live in the ListView it wraps.
        return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
    }

    private static String title(ListView list, int position) {
        return ((PoiItem) list.getAdapter().getItem(position)).getTitle();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }
}
