/*
 * Tests the photo picking and upload flow that a web page starts with uploadImage or
 * uploadImageByCustomizedCamera. GalleryActivity lists device pictures from a media
 * ContentProvider registered in the test. The user picks, edits or shoots photos through the
 * filter, edit and camera pages, and the app uploads the chosen files and calls the page back with
 * their server URLs. The test walks the chain of activities by hand: each started intent is opened
 * with open(), and answer() delivers a finished page's result to the page that started it. Uploads
 * are checked through the imageUrls callback and the bytes stored as 1.jpg, 2.jpg and so on in the
 * server's upload directory.
 */
package com.telnetor.photographer;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telnetor.common.photo.ImageBucket;
import com.telnetor.common.photo.ImageItem;
import com.telnetor.photographer.ui.CBKWebViewActivity;
import com.telnetor.photographer.ui.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import crmserver.CrmServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadImagesTest extends AppTestBase {
    private Media media;

    /** The device's pictures, as Android's media provider answers AlbumHelper's query. */
    public static class Media extends ContentProvider {
        /**
         * One row per picture: file path, bucket id and bucket name, in the same order as the
         * cursor's three columns.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order and returns every row in insertion
            // order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpMedia() {
        // Registers the provider under the "media" authority, so MediaStore image queries reach
        // these rows.
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    private File photo(String album, String name, int color) throws IOException {
        // Writes a one-colour JPEG into the app's external files directory for the album, then
        // adds its row. album.hashCode() is the bucket id, so pictures of the same album share a
        // bucket.
        File file = new File(app.getExternalFilesDir(album), name);
        jpeg(new FileOutputStream(file), color);
        media.rows.add(new Object[]{file.getPath(), album.hashCode(), album});
        return file;
    }

    private JsonObject args(String... pairs) {
        // The callbackId is always "9"; the pairs are taken two at a time as key and value.
        // args("maxImageNum", "2") gives {"callbackId":"9","maxImageNum":"2"}, and an odd count
        // throws at pairs[i + 1].
        JsonObject args = new JsonObject();
        args.addProperty("callbackId", "9");
        for (int i = 0; i < pairs.length; i += 2) {
            args.addProperty(pairs[i], pairs[i + 1]);
        }
        return args;
    }

    private GridView loaded(GalleryActivity gallery) throws InterruptedException {
        final GridView grid = gallery.findViewById(R.id.gridView);
        // The album loads asynchronously, so the grid is returned only once it has cells.
        idleUntil(() -> grid.getCount() > 0);
        return grid;
    }

    private void tap(GridView grid, int position) {
        // Builds a fresh cell from the adapter and clicks its image, reaching the cell's click
        // handler without any layout.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.image).performClick();
    }

    /** Taps the grid's first cell, as it is laid out, as a finger does. */
    private void tapCamera(GridView grid) {
        // Idling first lets the grid lay out its children, so getChildAt(0) is the real first
        // cell.
        idleFor(100);
        View cell = grid.getChildAt(0);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the cell's centre, 20 ms apart, make a tap the grid turns into an item
        // click.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(200);
    }

    private JsonArray uploaded(WebView web) throws InterruptedException {
        // The callback is a URL loaded into the WebView that contains imageUrls; String.valueOf
        // copes with null before any load.
        idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("imageUrls"));
        JsonObject answer = callback(web);
        assertEquals("success", answer.get("result").getAsString());
        return answer.getAsJsonArray("imageUrls");
    }

    private byte[] stored(int n) throws IOException {
        // The server stores the nth upload as n.jpg, so n follows upload order.
        return Files.readAllBytes(new File(crm.uploadDir, n + ".jpg").toPath());
    }

    @Test
    public void uploadImageSendsPickedPhotosWithTheirEditsInOrder() throws Exception {
        photo("Camera", "a.jpg", 0xFFFF0000);
        File b = photo("Shops", "b.jpg", 0xFF0000FF);
        CBKWebViewActivity web = openWebPage(null).get();
        // maxImageNum 2 lets the user pick at most two photos in this flow.
        bridge(webView(web), "uploadImage", args("maxImageNum", "2"));
        // Robolectric looks a result's request code up by the intent, and the filter page's add
        // starts an equal one: this page's code is kept here.
        int pickCode = shadowOf(web).getNextStartedActivityForResult().requestCode;
        Intent pick = nextStarted();
        GalleryActivity gallery = this.<GalleryActivity>open(pick).get();
        tap(loaded(gallery), 1);
        gallery.findViewById(R.id.rightButton).performClick();

        Intent filter = nextStarted();
        Activity filterPage = open(filter).get();
        View add = filterPage.findViewById(R.id.filter_add);
        add.performClick();
        Intent more = nextStarted();
        // The second gallery is told that one photo is already picked.
        assertEquals(1, more.getIntExtra("count", 0));
        GalleryActivity moreGallery = this.<GalleryActivity>open(more).get();
        tap(loaded(moreGallery), 2);
        moreGallery.findViewById(R.id.rightButton).performClick();
        answer(filterPage, more, moreGallery);
        // With two of two photos picked, the filter page hides its add button.
        assertEquals(View.GONE, add.getVisibility());
        idle();
        RecyclerView list = filterPage.findViewById(R.id.filter_recycler);
        // Tapping the first photo in the filter list opens the edit page for it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = nextStarted();
        Activity editPage = open(edit).get();
        editPage.findViewById(R.id.save_Image).performClick();
        idleUntil(editPage::isFinishing);
        String edited = shadowOf(editPage).getResultIntent().getStringExtra("imagePath");
        answer(filterPage, edit, editPage);
        filterPage.findViewById(R.id.rightButton).performClick();
        answer(gallery, filter, filterPage);
        assertTrue(gallery.isFinishing());
        // The gallery's result reaches the web page under the saved pick code, as the system would
        // deliver it.
        shadowOf(web).callOnActivityResult(pickCode, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        JsonArray urls = uploaded(webView(web));
        assertEquals(CrmServer.API + "upload/1.jpg", urls.get(0).getAsString());
        assertEquals(CrmServer.API + "upload/2.jpg", urls.get(1).getAsString());
        // The first upload is the edited file, and the second is b.jpg unchanged, picked at
        // position 2 of the second gallery.
        assertArrayEquals(Files.readAllBytes(new File(edited).toPath()), stored(1));
        assertArrayEquals(Files.readAllBytes(b.toPath()), stored(2));
    }

    @Test
    public void customizedCameraUploadsTheCameraPagesPhoto() throws Exception {
        grant(Manifest.permission.CAMERA);
        CBKWebViewActivity web = openWebPage(null).get();
        bridge(webView(web), "uploadImageByCustomizedCamera", args());
        Intent pick = nextStarted();
        GalleryActivity gallery = this.<GalleryActivity>open(pick).get();
        GridView grid = loaded(gallery);
        // The first cell is the camera entry, so tapping it starts the customized camera page.
        tapCamera(grid);

        Intent camera = nextStarted();
        Activity cameraPage = open(camera).get();
        // shoot answers the camera page's capture intent, and the page returns the photo's path as
        // imagePath.
        shoot(cameraPage, nextStarted());
        String path = shadowOf(cameraPage).getResultIntent().getStringExtra("imagePath");
        answer(gallery, camera, cameraPage);
        // Results go back up the chain: camera to gallery, then gallery to web page.
        answer(web, pick, gallery);

        assertEquals(1, uploaded(webView(web)).size());
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), stored(1));
    }

    @Test
    public void galleryCapsTheSelectionAndSwitchesAlbumsFromTheTitle() throws Exception {
        photo("Camera", "a.jpg", 0xFFFF0000);
        photo("Shops", "b.jpg", 0xFF0000FF);
        photo("Shops", "c.jpg", 0xFF00FF00);
        GalleryActivity gallery = this.<GalleryActivity>open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://gallery"))
                .putExtra("count", 1)).get();
        GridView grid = loaded(gallery);
        TextView done = gallery.findViewById(R.id.rightButton);
        assertTrue(((ImageItem) grid.getItemAtPosition(0)).isCamera);
        // Three pictures plus the leading camera cell make four items.
        assertEquals(4, grid.getCount());

        done.performClick();
        // Done with nothing picked only toasts and stays open.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        tap(grid, 1);
        assertEquals("完成(1/1)", done.getText().toString());
        tap(grid, 2);
        // A second pick beyond the cap is refused with a toast, and the label stays at 1/1.
        assertEquals("你最多只能选择1张照片", ShadowToast.getTextOfLatestToast());
        // Tapping the picked photo again deselects it.
        tap(grid, 1);
        assertEquals("完成(0/1)", done.getText().toString());

        gallery.getPageTitle().performClick();
        // The album popup is read from the private popupWindow field.
        ListPopupWindow albums = ReflectionHelpers.getField(gallery, "popupWindow");
        assertTrue(albums.isShowing());
        ImageBucket all = (ImageBucket) albums.getListView().getAdapter().getItem(0);
        assertEquals("全部", all.bucketName);
        // The first bucket is the aggregate over all albums, counting all three pictures.
        assertEquals(3, all.count);
        // Item 2 is the Shops album; its two pictures fill the grid with no camera cell, the title
        // shows it, and the popup closes.
        albums.performItemClick(2);
        assertEquals("/Shops", gallery.getPageTitle().getText().toString());
        assertEquals(2, grid.getCount());
        assertTrue(!albums.isShowing());

        // back to 全部: the camera cell, recycled from a picture's, opens the camera
        idleFor(100);
        gallery.getPageTitle().performClick();
        albums.performItemClick(0);
        // Camera permission is granted only now, so this tap starts the system capture intent.
        grant(Manifest.permission.CAMERA);
        tapCamera(grid);
        // The reused cell must not keep the selected mark from the picture it showed before.
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.isselected)).getDrawable());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
    }

    @Test
    public void cameraShotIsCompressedThenGoesThroughTheFilterPage() throws Exception {
        grant(Manifest.permission.CAMERA);
        CBKWebViewActivity web = openWebPage(null).get();
        bridge(webView(web), "uploadImage", args());
        Intent pick = nextStarted();
        GalleryActivity gallery = this.<GalleryActivity>open(pick).get();
        GridView grid = loaded(gallery);
        tapCamera(grid);

        // After the shot, the gallery sends the photo to the filter page as a compressed copy
        // under the thumb directory.
        shoot(gallery, nextStarted());
        Intent filter = nextStarted();
        ArrayList<ImageItem> images = filter.getParcelableArrayListExtra("images");
        // The photo passed on is the compressed copy, not the camera's original file.
        assertTrue(images.get(0).imagePath.startsWith(app.getExternalFilesDir("thumb").getPath()));
        Activity filterPage = open(filter).get();
        filterPage.findViewById(R.id.rightButton).performClick();
        answer(gallery, filter, filterPage);
        answer(web, pick, gallery);

        assertEquals(CrmServer.API + "upload/1.jpg", uploaded(webView(web)).get(0).getAsString());
    }

    @Test
    public void cropModeCameraShotGoesBackToTheFilterPage() throws Exception {
        grant(Manifest.permission.CAMERA);
        GalleryActivity gallery = this.<GalleryActivity>open(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://gallery"))
                .putExtra("crop", true).putExtra("filterAdd", true)).get();
        tapCamera(loaded(gallery));
        Intent camera = nextStarted();
        shoot(gallery, camera);
        // Instead the gallery finishes with the shot as its only result image, named like the
        // camera intent's EXTRA_OUTPUT.
        ArrayList<ImageItem> images = shadowOf(gallery).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(1, images.size());
        assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(), new File(images.get(0).imagePath).getName());
    }

    @Test
    public void closedPageIsNotCalledBackForLaterUploads() throws Exception {
        ArrayList<String> images = new ArrayList<>(Collections.singletonList(photo("Camera", "a.jpg", 0xFFFF0000).getPath()));
        ActivityController<CBKWebViewActivity> first = openWebPage(null);
        bridge(webView(first.get()), "uploadImage", args());
        // The picks are delivered straight to the page, without opening the gallery.
        shadowOf(first.get()).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        assertEquals(1, uploaded(webView(first.get())).size());
        first.pause().stop().destroy();
        // The destroyed page is set to about:blank, so any later callback into it would replace
        // that URL.
        webView(first.get()).loadUrl("about:blank");

        CBKWebViewActivity second = openWebPage(null).get();
        bridge(webView(second), "uploadImage", args());
        shadowOf(second).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        assertEquals(1, uploaded(webView(second)).size());
        // The second upload must call back only the second page; the first still shows
        // about:blank.
        assertEquals("about:blank", shadowOf(webView(first.get())).getLastLoadedUrl());
    }

    @Test
    public void failedUploadToastsAndCallsBackWithoutIt() throws Exception {
        File a = photo("Camera", "a.jpg", 0xFFFF0000);
        CBKWebViewActivity web = openWebPage(null).get();
        bridge(webView(web), "uploadImage", args());
        // Emptying the server's sessions makes the upload be rejected.
        crm.sessions.clear();
        ArrayList<String> images = new ArrayList<>(Collections.singletonList(a.getPath()));
        shadowOf(web).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));

        // The page is still called back, with success and an empty imageUrls list, and the failure
        // is toasted.
        assertEquals(0, uploaded(webView(web)).size());
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }
}
