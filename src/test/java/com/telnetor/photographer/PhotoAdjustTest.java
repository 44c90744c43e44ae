package com.telnetor.photographer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageBrightnessFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageContrastFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageSaturationFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageWhiteBalanceFilter;
import com.ixnono.magicfilter.filter.factory.MagicFilterFactory;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric has no GL: its GLSurfaceView never makes a surface, so the renderer's callbacks and
 * drawToBitmap (the filters' shaders drawing the picture) don't run, and the page saves the picture
 * as it was loaded. What runs: the page, its tabs choosing the filters, the slider reaching the
 * filter's parameter, SaveTask's write and the result.
 */
public class PhotoAdjustTest extends AppTestBase {

    private Activity openPage() throws Exception {
        File picture = new File(app.getExternalFilesDir("DCIM"), "a.jpg");
        // A fresh source picture is written for each test, so a save never reads a file left over
        // from another test.
        jpeg(new FileOutputStream(picture), 0xFFFF8000);
        Activity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://imageedit"))
                .putExtra("imagePath", picture.getPath())).get();
        // Idling lets work posted while the page opens run before the tests click anything.
        idleFor(100);
        return page;
    }

    private Object filter(Activity page) {
        // Two reflective reads: the page's mMagicImageDisplay field, then that object's mFilter
        // field. Renaming either field breaks every filter check.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mMagicImageDisplay"), "mFilter");
    }

    private void slide(View bar, float x) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same x with no MOVE in between is a tap, which the bar takes as
        // the progress for that x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static boolean isJpeg(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // Every JPEG begins with the bytes FF D8. The && stops after the first read if that
            // byte is not FF.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    @Test
    public void saveReturnsTheSavedJpegsPath() throws Exception {
        Activity page = openPage();
        page.findViewById(R.id.save_Image).performClick();
        // Saving ends by finishing the page, so waiting for that also waits for the write.
        idleUntil(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        File saved = new File(shadowOf(page).getResultIntent().getStringExtra("imagePath"));
        // The result is written to the thumb files folder, not next to the source in DCIM.
        assertEquals(app.getExternalFilesDir("thumb"), saved.getParentFile());
        assertTrue(isJpeg(saved));
        // Since no filter draws here, the saved picture keeps the loaded picture's width of 40.
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void tabsChooseTheirFiltersAndTheSliderReachesThemAsProgress() throws Exception {
        Activity page = openPage();
        // Brightness is the filter in place before any tab is clicked.
        assertTrue(filter(page) instanceof GPUImageBrightnessFilter);
        int[] tabs = {R.id.fragment_radio_contrast, R.id.fragment_radio_saturation,
                R.id.fragment_radio_whitebalance, R.id.fragment_radio_bright};
        // These are the filter type numbers each tab is expected to set, in tab order. They are
        // read back through a new MagicFilterFactory, so the chosen type is held outside any one
        // factory instance.
        int[] types = {43, 47, 50, 44};
        Class<?>[] filters = {GPUImageContrastFilter.class, GPUImageSaturationFilter.class,
                GPUImageWhiteBalanceFilter.class, GPUImageBrightnessFilter.class};
        for (int i = 0; i < tabs.length; i++) {
            page.findViewById(tabs[i]).performClick();
            assertEquals(types[i], new MagicFilterFactory().getFilterType());
            assertEquals(filters[i], filter(page).getClass());
        }

        // brightness -0.5..0.5 over the progress 0..100
        View bar = page.findViewById(R.id.item_seek_bar);
        // The left edge, middle and right edge give progress 0, 50 and 100. Under the linear
        // mapping, progress 50 gives 50/100 - 0.5 = 0.
        float[] at = {0, bar.getWidth() / 2f, bar.getWidth()};
        float[] brightness = {-0.5f, 0f, 0.5f};
        for (int i = 0; i < at.length; i++) {
            slide(bar, at[i]);
            // mBrightness is read straight from the field because, with no GL, the value goes no
            // further than the filter.
            assertEquals(brightness[i], (float) ReflectionHelpers.getField(filter(page), "mBrightness"), 0.001f);
        }
    }
}
