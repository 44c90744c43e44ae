/*
 * Lets the user pick photos from the device albums or take a new one with the camera, and hands
 * the chosen image paths back to the caller through setResult. initView reads the launch
 * parameters and starts a worker thread that loads the album buckets. The handler then fills the
 * grid with the first bucket and builds the bucket popup. Grid taps, the adapter's selection
 * callback and the Done button choose between returning at once, opening the crop page, or sending
 * the images through the filter page. Results from the camera, crop, PDF camera and filter pages
 * are handled in onPageResult, which packs them into an "images" extra and finishes.
 */
package com.telnetor.photographer.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.telnetor.common.photo.AlbumHelper;
import com.telnetor.common.photo.ImageBucket;
import com.telnetor.common.photo.ImageItem;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.ImageBucketAdapter;
import com.telnetor.photographer.adapter.ImageGridAdapter;
import com.telnetor.photographer.base.BackBaseActivity;
import com.telnetor.photographer.util.FilesUtil;
import com.telnetor.photographer.util.ImagesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GalleryActivity extends BackBaseActivity {

    @BindView(R.id.gridView)
    GridView gridView;
    // 准备GridView的Adapter
    ImageGridAdapter adapter; // ImageGrid 的Base Adapter

    ImageBucketAdapter bucketAdapter; // ImageBucket 的Base Adapter

    ListPopupWindow popupWindow;

    /**
     * Album buckets written by the worker thread in photos and read on the main thread after the
     * handler message. Index 0 is the "全部" (All) bucket built by getAllDataList.
     */
    List<ImageBucket> allDataList;

    @BindView(R.id.rightButton)
    TextView nextbutton;

    AlbumHelper helper;

    /**
     * Kept as a field because the camera result arrives later in onPageResult, which reads the
     * file from here; the null checks there skip the result when it is unset.
     */
    private File cameraPath;

    private Uri cameraUri;

    boolean crop;

    boolean isPDFCamera=false;

    /**
     * The 50 is replaced in initView by the "count" parameter, which falls back to 1 when absent.
     */
    int defaultCount = 50;

    boolean filterAdd = false;

    List<ImageItem> dataList = new ArrayList<ImageItem>();

    /**
     * Selected images keyed by path. Insertion order is kept, so mapToList returns them in the
     * order they were picked; re-adding a path keeps its first position. The map is not cleared
     * when the bucket changes, so picks from several buckets add up.
     */
    LinkedHashMap<String, ImageItem> selectedPhotos = new LinkedHashMap<>();

    @Override
    protected int getContentLayout() {
        return R.layout.cbk_gallery_gridview;
    }

    @Override
    protected int getLayout() {
        return R.layout.cbk_photo_layout;
    }

    /**
     * Runs on the thread started in initView. It must only send the message after allDataList is
     * assigned, because handleMessage reads that field on the main thread.
     */
    Runnable photos = new Runnable() {

        @Override
        public void run() {
            allDataList = getAllDataList(helper.getImagesBucketList(true));
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created as an activity field, so it is bound to the main thread's looper and handleMessage
     * can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getAllDataList always inserts the All bucket, so once photos completes the list
            // holds at least one bucket.
            if (allDataList != null && allDataList.size() > 0) {
                showView(v_content);
                // Shows bucket 0, the All bucket with the camera tile first.
                dataList = allDataList.get(0).imageList;
                initTitleView();
                adapter.setImages(dataList);
            }
        }
    };


    @Override
    protected void initView() {
        setPageTitle("图片");
        showView(v_loading);
        helper = new AlbumHelper();
        // filterAdd returns images directly, skipping the filter page. crop routes single picks
        // and camera shots through cropping. isPdf hands the camera off to the CAMERA page.
        filterAdd = getBooleanParameter("filterAdd", false);
        crop = getBooleanParameter("crop", false);
        defaultCount = getIntParameter("count", 1);
        isPDFCamera = getBooleanParameter("isPdf",false);

        adapter = new ImageGridAdapter(mContext, dataList, crop);
        adapter.setDefaultCount(defaultCount);
        gridView.setAdapter(adapter);
        // The right button starts as "完成" (Done). The selection callback later adds the running
        // count.
        nextbutton.setVisibility(View.VISIBLE);
        nextbutton.setTextSize(16);
        nextbutton.setTextColor(getResources().getColor(R.color.green));
        nextbutton.setClickable(true);
        nextbutton.setText("完成");

        if (getPageTitle() != null) {
            getPageTitle().setOnClickListener(this);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.cbk_xiala_sanjiao);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            getPageTitle().setCompoundDrawables(null, null, drawable, null);
        }
        nextbutton.setOnClickListener(this);
        // Must run before the worker thread starts, since photos calls helper straight away.
        helper.init(getApplicationContext());

        new Thread(photos).start();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {


                ImageItem item = adapter.getItem(pos);
                // Position 0 of the All bucket is the camera placeholder from getAllDataList; the
                // isCamera check keeps a real image at position 0 of another bucket from opening
                // the camera.
                if (pos == 0 && item.isCamera) {

                    cameraTask();

                } else {

                    // With crop, the image goes to the crop page and the result arrives as request
                    // REQ_CODE_CROP_IMAGE. Without crop, one tap ends the page with a single path.
                    if (crop) {
                        MyLog.e("=====item===" + item);
                        Intent intent = new Intent();
                        intent.putExtra("imagePath", item.imagePath);

                        goActionPage(SchemeUtils.CROPIMAGE, intent, Codes.REQ_CODE_CROP_IMAGE);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("imagePath", item.imagePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }

            }
        });

        // The adapter reports each toggle with the new selected count, the image path, whether it
        // was added, and its index in the shown list.
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            @Override
            public void onListen(int count, String path, boolean add, int itemId) {
                // For example, with 2 picked and defaultCount 9 the label reads 完成(2/9).
                nextbutton.setText("完成" + "(" + count + "/" + defaultCount + ")");

                if (add) {
                    // itemId indexes the list currently on screen, so dataList must match what the
                    // adapter shows.
                    selectedPhotos.put(path, dataList.get(itemId));
                } else {
                    if (selectedPhotos.containsKey(path)) {
                        selectedPhotos.remove(path);
                    }
                }
            }
        });
    }

    /**
     * EasyPermissions calls this again after a grant for REQ_CODE_CAMERA_PERM. The code must match
     * the one passed to requestPermissions below.
     */
    @AfterPermissionGranted(Codes.REQ_CODE_CAMERA_PERM)
    public void cameraTask() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {

            // PDF mode delegates to the CAMERA page. Its result comes back as REQ_CODE_PDF_CAMERA
            // with a String "imagePath".
            if (isPDFCamera){
                goActionPage(SchemeUtils.CAMERA, Codes.REQ_CODE_PDF_CAMERA);

            }else {

            // Crop mode comes back as REQ_CODE_CROP_CAMERA and plain mode as REQ_CODE_TAKE_CAMERA.
            // Both have the camera write into cameraPath through EXTRA_OUTPUT.
            if (crop) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Creates an empty timestamped file first so the camera app can write into it.
                cameraPath = getCameraImage();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = mContext.getPackageName() + ".fileProvider";

                    cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);

                } else {
                    cameraUri = Uri.fromFile(cameraPath);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, Codes.REQ_CODE_CROP_CAMERA);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Same Uri handling as the crop branch; only the request code differs.
                cameraPath = getCameraImage();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = mContext.getPackageName() + ".fileProvider";
                    cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);
                } else {
                    cameraUri = Uri.fromFile(cameraPath);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, Codes.REQ_CODE_TAKE_CAMERA);
            }
        }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "",
                    Codes.REQ_CODE_CAMERA_PERM, Manifest.permission.CAMERA);
        }


    }


    /**
     * Only RESULT_OK is handled. Codes: REQ_CODE_CROP_IMAGE crop, REQ_CODE_TAKE_CAMERA camera,
     * REQ_CODE_CROP_CAMERA camera in crop mode, REQ_CODE_PDF_CAMERA PDF camera,
     * REQ_CODE_FILTER_IMAGE filter page. REQ_CODE_CROP_IMAGE, REQ_CODE_PDF_CAMERA and
     * REQ_CODE_FILTER_IMAGE return String paths; REQ_CODE_TAKE_CAMERA and REQ_CODE_CROP_CAMERA with
     * filterAdd return ImageItem parcelables.
     */
    @Override
    protected void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);

        // The requestCode checks are separate ifs, not else-ifs. Each branch that ends the page
        // calls finish itself.
        if (resultCode == RESULT_OK) {

            if (requestCode == Codes.REQ_CODE_CROP_IMAGE) {
                String cropPath = data.getStringExtra("cropPath");
                MyLog.e("====cropPath===" + cropPath);
                Intent intent = new Intent();

                // A single cropped path is wrapped in a list so the caller gets the same "images"
                // String list as for other routes.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(cropPath);
                intent.putStringArrayListExtra("images", imageUrls);

                setResult(RESULT_OK, intent);
                finish();
            }

            if (requestCode == Codes.REQ_CODE_TAKE_CAMERA) {

                MyLog.i("cameraUri===" + cameraUri);

                if (cameraPath != null) {
                    if (filterAdd) {
                        Intent intent = new Intent();
                        ArrayList<ImageItem> images = new ArrayList<>();

                        ImageItem imageItem = new ImageItem();

                        // The file name depends only on the current second, so two captures within
                        // one second target the same output name.
                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());

                        // Compresses the full camera file into the thumb directory under a new
                        // name, passing 90, and returns a single ImageItem with that path.
                        String imagePath = ImagesUtil.compressImage(cameraPath.getPath(),
                                FilesUtil.getThumbDir(mContext) + File.separator + "IMG_"
                                        + timeStamp + ".jpg",
                                90);

                        imageItem.imagePath = imagePath;
                        images.add(imageItem);
                        intent.putParcelableArrayListExtra("images", images);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Intent intent = new Intent();
                        // Passes defaultCount with the photo to the filter page; its result comes
                        // back as REQ_CODE_FILTER_IMAGE.
                        intent.putExtra("count", defaultCount);

                        ArrayList<ImageItem> images = new ArrayList<>();
                        ImageItem imageItem = new ImageItem();

                        String timeStamp = new SimpleDateFormat(
                                "yyyyMMdd_HHmmss").format(new Date());

                        String imagePath = ImagesUtil.compressImage(cameraPath.getPath(),
                                FilesUtil.getThumbDir(mContext) + File.separator + "IMG_"
                                        + timeStamp + ".jpg",
                                90);

                        imageItem.imagePath = imagePath;
                        images.add(imageItem);
                        intent.putParcelableArrayListExtra("images", images);
                        goActionPage(SchemeUtils.IMAGEFILTER, intent,
                                Codes.REQ_CODE_FILTER_IMAGE);
                    }

                }

            }

            // Unlike REQ_CODE_TAKE_CAMERA, the uncompressed camera file path is forwarded to the
            // filter page.
            if (requestCode == Codes.REQ_CODE_CROP_CAMERA) {
                if (cameraPath != null) {
                    if (filterAdd) {
                        Intent intent = new Intent();
                        ArrayList<ImageItem> images = new ArrayList<>();
                        ImageItem imageItem = new ImageItem();
                        // The raw camera file path is used here, without compressImage.
                        imageItem.imagePath = cameraPath.getPath();
                        images.add(imageItem);
                        intent.putParcelableArrayListExtra("images", images);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("count", defaultCount);

                        ArrayList<ImageItem> images = new ArrayList<>();
                        ImageItem imageItem = new ImageItem();

                        imageItem.imagePath = cameraPath.getPath();
                        images.add(imageItem);
                        intent.putParcelableArrayListExtra("images", images);
                        goActionPage(SchemeUtils.IMAGEFILTER, intent,
                                Codes.REQ_CODE_FILTER_IMAGE);
                    }

                }

            }


            if (requestCode==Codes.REQ_CODE_PDF_CAMERA){
                // The CAMERA page returns a single String path, wrapped in a list like the crop
                // result.
                String pdfPicture=data.getStringExtra("imagePath");
                Intent intent = new Intent();
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(pdfPicture);
                intent.putStringArrayListExtra("images", imageUrls);

                setResult(RESULT_OK, intent);
                finish();
            }


            if (requestCode == Codes.REQ_CODE_FILTER_IMAGE) {

                // A null list leaves the page open without setting a result.
                ArrayList<ImageItem> uploadImages = data.getParcelableArrayListExtra("images");

                MyLog.e("==uploadImages==" + uploadImages);

                if (uploadImages != null) {

                    Intent intent = new Intent();
                    // Converts the filtered ImageItems to plain path Strings before returning.
                    intent.putStringArrayListExtra("images",
                            imagesToListString(uploadImages));
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }

        }

    }

    /**
     * Builds a timestamped jpg path in a "carema" folder and creates the directory and the empty
     * file. It uses app-specific external storage when that is mounted or built in, and internal
     * files storage otherwise.
     */
    private File getCameraImage() {

        String tempPath;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            tempPath = getExternalFilesDir(null).getPath();
        } else {
            tempPath = getFilesDir().getPath();
        }

        tempPath = tempPath + File.separator + "carema";
        // 以当前时间为图片命名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File file = new File(tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File mediaFile = new File(tempPath + File.separator + "IMG_"
                + timeStamp + ".jpg");
        // An existing file with the same timestamp is reused, not replaced. If createNewFile
        // fails, the trace is printed and the File is still returned.
        if (!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mediaFile;
    }

    @Override
    protected void clickView(View view) {

        super.clickView(view);

        MyLog.e("======view===" + view);

        switch (view.getId()) {
            // The right button, bound as nextbutton.
            case R.id.rightButton:

                // 完成;

                if (selectedPhotos.isEmpty()) {
                    // Shows "请选择照片" (please choose photos) when nothing is picked; the page stays
                    // open.
                    UIUtils.showToast(this, "请选择照片");
                } else {

                    MyLog.e("==filterAdd==" + filterAdd);

                    // With filterAdd, the ImageItems are returned directly. Otherwise they go to
                    // the filter page with count, and the result comes back as
                    // REQ_CODE_FILTER_IMAGE.
                    if (filterAdd) {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("images",
                                mapToList(selectedPhotos));
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Intent data = new Intent();
                        data.putExtra("count", defaultCount);
                        data.putParcelableArrayListExtra("images",
                                mapToList(selectedPhotos));
                        goActionPage(SchemeUtils.IMAGEFILTER, data,
                                Codes.REQ_CODE_FILTER_IMAGE);
                    }

                }
                break;
            case R.id.title:
                // popupWindow is only built after the album load finishes, so title taps before
                // then do nothing.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {

                        popupWindow.dismiss();

                    } else {

                        popupWindow.show();
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Walks the keys in insertion order and looks each one up, so the list follows selection
     * order. An empty map gives an empty list.
     */
    private ArrayList<ImageItem> mapToList(LinkedHashMap<String, ImageItem> map) {  //hashmap转list
        ArrayList<ImageItem> images = new ArrayList<>();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            images.add(map.get(key));
        }
        return images;
    }

    /**
     * Prefers each item's filterPath and falls back to imagePath when filterPath is null or empty.
     * For example, filterPath "" with imagePath "/a.jpg" yields "/a.jpg". The output keeps the
     * input order.
     */
    private ArrayList<String> imagesToListString(ArrayList<ImageItem> uploadImages) {
        ArrayList<String> images = new ArrayList<>();
        for (ImageItem imageItem : uploadImages) {
            if (!TextUtils.isEmpty(imageItem.filterPath)) {
                images.add(imageItem.filterPath);
            } else {
                images.add(imageItem.imagePath);
            }

        }
        return images;
    }


    /**
     * Builds the bucket chooser under the title divider. Picking a bucket swaps the grid contents
     * and renames the title.
     */
    private void initFloderPop() {

        popupWindow = new ListPopupWindow(this);

        popupWindow.setAnimationStyle(R.style.popup_dialog);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.cbk_popup_white_bg));

        int sWidthPix = getResources().getDisplayMetrics().widthPixels;

        popupWindow.setWidth(sWidthPix);

        // Screen width plus 100 px; on a 1080 px wide screen the popup is 1080 by 1180 px.
        popupWindow.setHeight(sWidthPix + 100);

        popupWindow.setModal(true);

        popupWindow.setAnchorView(findViewById(R.id.title_divider));

        // Shares allDataList with the grid, so popup positions match bucket indexes.
        bucketAdapter = new ImageBucketAdapter(this, allDataList);
        popupWindow.setAdapter(bucketAdapter);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataList = allDataList.get(position).imageList;
                adapter.setImages(dataList);
                // Bucket 0 is the All bucket and is shown by name; the others get a leading "/".
                if (position == 0) {
                    getPageTitle().setText(allDataList.get(position).bucketName);
                } else {
                    getPageTitle().setText("/" + allDataList.get(position).bucketName);
                }
                popupWindow.dismiss();
            }
        });
    }

    private void initTitleView() {

        // Resets the label to 确定(0/defaultCount) when the buckets first load. Then builds the
        // popup, which needs allDataList to be set.
        rightButton.setText("确定" + "(" + "0" + "/" + defaultCount + ")");
        initFloderPop();

    }

    /**
     * Puts an "All" bucket at index 0, made of a camera placeholder followed by every image from
     * helper.getAllImageLists(). A null input becomes an empty list, so the result always has at
     * least this bucket.
     */
    private List<ImageBucket> getAllDataList(List<ImageBucket> dataList) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        ImageBucket imageBucket = new ImageBucket();
        ImageItem item = new ImageItem();
        item.isCamera = true;
        List<ImageItem> allImage = helper.getAllImageLists();
        // The placeholder goes first so the grid shows the camera tile at position 0.
        allImage.add(0, item);

        imageBucket.imageList.addAll(allImage);

        imageBucket.bucketName = "全部";

        // count comes from a second call to getAllImageLists, not from imageList, so it does not
        // include the placeholder added here.
        imageBucket.count = helper.getAllImageLists().size();

        dataList.add(0, imageBucket);

        return dataList;
    }
}
