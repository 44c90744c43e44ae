/*
 * Follows viewImageList from the web page through the image grid, the full-screen pager and back
 * to the grid. The grid shows one cell per URL, and picking a cell closes the grid and opens the
 * pager at that image, whose counter shows position and total. The pager's list button closes it
 * and reopens the grid.
 */
package com.telnetor.photographer;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.TravelImageActivity;
import com.telnetor.photographer.ui.ViewPagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageViewerTest extends AppTestBase {

    @Test
    public void viewImageListShowsTheGridThenThePagerWithItsCounter() throws Exception {
        CBKWebViewActivity web = openWebPage(null).get();
        JsonArray images = new JsonArray();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            images.add("https://pre.photographer-api.example/crm/files/" + name);
        }
        JsonObject args = new JsonObject();
        args.add("imageList", images);
        bridge(webView(web), "viewImageList", args);

        Activity grid = open(nextStarted()).get();
        assertTrue(grid instanceof TravelImageActivity);
        // The grid's cells exist only after the looper has laid out the list.
        idle();
        RecyclerView cells = grid.findViewById(R.id.recycler);
        assertEquals(3, cells.getAdapter().getItemCount());
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(grid.isFinishing());

        Activity pager = open(nextStarted()).get();
        assertTrue(pager instanceof ViewPagerActivity);
        TextView counter = pager.findViewById(R.id.position);
        // The counter is one-based: the cell at position 1 shows 2/3, and moving to item 2 shows
        // 3/3.
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        View all = pager.findViewById(R.id.switcher_list);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        assertTrue(pager.isFinishing());
        assertTrue(open(nextStarted()).get() instanceof TravelImageActivity);
    }
}
