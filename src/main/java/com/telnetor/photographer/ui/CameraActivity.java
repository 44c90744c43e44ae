/*
 * Starts the system camera as soon as initView runs, giving it a URI to a new timestamped JPEG,
 * and waits for the result. onPageResult answers the caller and finishes, so the activity lives
 * for one shot only.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes one photo through the system camera into the app's "carema" folder, as the gallery does,
 * and returns its path as "imagePath". A cancelled shot returns RESULT_CANCELED.
 */
public class CameraActivity extends AppBaseActivity {

    private File cameraPath;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initView() {
        // getExternalFilesDir makes the folder if needed.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file name comes from a timestamp with one-second resolution: IMG_, then
        // yyyyMMdd_HHmmss, then .jpg.
        cameraPath = new File(getExternalFilesDir("carema"), "IMG_" + timeStamp + ".jpg");
        Uri cameraUri;
        // From Android 7 (N) on, the camera app gets a content URI from the FileProvider at the
        // packageName.fileProvider authority; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = mContext.getPackageName() + ".fileProvider";
            cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);
        } else {
            cameraUri = Uri.fromFile(cameraPath);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, Codes.REQ_CODE_PDF_CAMERA);
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // The returned path is cameraPath, set in initView before the camera started. data is not
        // read, because EXTRA_OUTPUT makes the camera write to that file.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("imagePath", cameraPath.getPath());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
