/*
 * Tests the search page that the web page opens with the allSearch bridge call. The page sends the
 * keyword and the page's data to the given API path on the test server, lists the matching titles,
 * pages by offset and limit, and shows empty and error views. A picked row finishes the page, and
 * its result reaches the web page as the callback for the original callbackId. openSearch keeps
 * the web page and the started intent in fields so that answer can hand the result to the right
 * opener; requests are counted from the server's log.
 */
package com.telnetor.photographer;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.KeywordSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import crmserver.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeywordSearchTest extends AppTestBase {
    /**
     * Set by openSearch and read by answer when a picked row's result goes back.
     */
    private CBKWebViewActivity web;
    private Intent started;

    @Test
    public void presetKeywordSearchesAndPickedRowGoesBackToThePage() throws Exception {
        KeywordSearchActivity page = openSearch("徐", 20);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A preset keyword searches as soon as the page opens; the server returns two matches for
        // it.
        idleUntil(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("陕西南路", "徐家汇"), titles(list));
        // The city from the bridge data is sent along with the request.
        assertEquals("310100", searches().get(0).params.get("city"));

        list.getChildAt(1).performClick();
        // The result reaches the web page only when handed over as the system would; the web page
        // then loads the callback.
        answer(web, started, page);
        JsonObject answer = callback(webView(web));
        assertEquals("success", answer.get("result").getAsString());
        assertEquals("徐家汇", answer.getAsJsonObject("selectStation").get("title").getAsString());
    }

    @Test
    public void typedKeywordSearchesOnSubmit() throws Exception {
        KeywordSearchActivity page = openSearch("", 20);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        EditText input = page.findViewById(R.id.input);
        idle();
        // With an empty preset keyword, opening sends no search, and the placeholder becomes the
        // input's hint.
        assertEquals(0, searches().size());
        assertEquals("输入车站名", input.getHint().toString());

        // Submitting an empty input toasts and sends nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入搜索词", ShadowToast.getTextOfLatestToast());
        assertEquals(0, searches().size());

        input.setText("没有的站");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> shows(list, "暂无数据"));
        assertTrue(shows(list, "暂无数据"));

        input.setText("徐");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("陕西南路", "徐家汇"), titles(list));
    }

    @Test
    public void loadMorePagesUntilHasNextIsFalse() throws Exception {
        // A limit of 2 against four matches gives two pages.
        KeywordSearchActivity page = openSearch("号线", 2);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        View refresh = page.findViewById(R.id.refreshLayout);
        idleUntil(() -> titles(list).size() == 2);

        pullUp(refresh);
        idleUntil(() -> titles(list).size() == 4);
        assertEquals(Arrays.asList("人民广场", "陕西南路", "徐家汇", "上海火车站"), titles(list));
        // The second request's offset is 2, the number of rows the first page returned.
        assertEquals("2", searches().get(1).params.get("offset"));

        pullUp(refresh);
        idleFor(500);
        // After the second page, a further pull sends no request.
        assertEquals(2, searches().size());
    }

    @Test
    public void failedSearchShowsErrorViewWhoseRetrySearchesAgain() throws Exception {
        JsonArray records = crm.data.getAsJsonArray("records");
        // Without records in the server's data the search answer lacks them, and the page shows a
        // failure; the array is kept to be put back.
        crm.data.remove("records");
        KeywordSearchActivity page = openSearch("徐", 20);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        idleUntil(() -> shows(list, "加载失败"));
        assertTrue(shows(list, "加载失败"));

        crm.data.add("records", records);
        // Retry sends a second request, now answered with the records.
        list.findViewById(R.id.retry_load).performClick();
        idleUntil(() -> titles(list).size() == 2);
        assertEquals(2, searches().size());
        assertEquals(Arrays.asList("陕西南路", "徐家汇"), titles(list));
    }

    /** The web page asks for the search page, which is opened from the intent the app started. */
    private KeywordSearchActivity openSearch(String keyword, int limit) throws Exception {
        web = openWebPage(null).get();
        JsonObject data = new JsonObject();
        data.addProperty("limit", limit);
        data.addProperty("keyword", keyword);
        data.addProperty("city", "310100");
        data.addProperty("line", "1");
        data.addProperty("searchType", "station");
        JsonObject args = new JsonObject();
        args.addProperty("callbackId", 7);
        args.addProperty("apiURL", "ajax/data/search.html");
        args.addProperty("placeholder", "输入车站名");
        args.add("data", data);
        bridge(webView(web), "allSearch", args);
        started = nextStarted();
        return this.<KeywordSearchActivity>open(started).get();
    }

    private List<CrmServer.Req> searches() {
        List<CrmServer.Req> found = new ArrayList<>();
        for (CrmServer.Req r : crm.requests) {
            if (r.path.endsWith("ajax/data/search.html")) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Only children that hold a title view are counted; other children are skipped.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Searches the whole view tree under the view, so it finds empty and error messages whichever
     * view holds them.
     */
    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The user's finger drags the list up at its end. */
    private static void pullUp(View refresh) {
        // A touch from y 300 to y 100 over 100 ms drags 200 pixels upward, which the refresh
        // layout takes as a pull to load more.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
