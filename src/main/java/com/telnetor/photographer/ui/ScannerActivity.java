/*
 * Scans a code with a ZXing camera view and returns the decoded text under "zxing". initView calls
 * cameraTask, which starts the camera when the camera permission is held and otherwise requests
 * it. EasyPermissions reruns cameraTask on grant, a denial finishes the screen, and a return from
 * settings checks again. cameraFlag, set only once permission is confirmed, gates starting the
 * camera in onStart and stopping it in onStop. initCamera places the animated scan line and the
 * tip text around a square scan area derived from the screen width.
 */
package com.telnetor.photographer.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.widget.CustomScanLineView;

import java.util.List;

import com.google.zxing.Result;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ScannerActivity extends AppBaseActivity implements ZXingScannerView.ResultHandler {
    @BindView(R.id.zxingview)
    ZXingScannerView mScannerView;
    @BindView(R.id.flash_light)
    ImageView flashlight;
    private SoundPool soundPool;
    private int soundId;
    @BindView(R.id.scanline)
    CustomScanLineView scanLine;
    @BindView(R.id.tips_tv)
    TextView tipsTextView;
    private String tips;
    private int audioType;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.cbk_scanner_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void initView() {
        // -1 when the caller sends no "audioType".
        audioType = getIntParameter("audioType", -1);
        cameraTask();
    }

    /**
     * Set only in cameraTask once the camera permission is held. Until then onStart and onStop
     * leave the camera alone.
     */
    boolean cameraFlag = false;

    /**
     * REQ_CODE_CAMERA_PERM must match the one in requestPermissions. EasyPermissions reruns this
     * method when that request is granted.
     */
    @AfterPermissionGranted(Codes.REQ_CODE_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraFlag = true;
            // Have permission, do the thing!
            initCamera();
            permissionCamera();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "", Codes.REQ_CODE_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If permission was denied with never-ask-again, this shows a dialog with settings and
        // cancel buttons and returns true, and cancel finishes. Otherwise it returns false and the
        // screen finishes at once, since nothing can be scanned without the camera.
        boolean denied = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.camera_tips),
                R.string.permissions_setting,
                R.string.permissions_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, perms);

        if (!denied) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the app settings screen
        if (requestCode == 16061) {
            // Rechecks permission: starts the camera if it was granted in settings, or asks again.
            cameraTask();
        }
    }

    private void initCamera() {
        tipsTextView.setVisibility(View.VISIBLE);
        tips = getStringParameter("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsTextView.setText(tips + "");
        }
        scanLine.setVisibility(View.VISIBLE);
        flashlight.setOnClickListener(this);
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // width is the side of the scan square: screen width minus 47dp on each side. On a 1080px
        // screen at density 3, 47dp is 141px, so width = 1080 - 282 = 798.
        int width = UIUtils.getScreenWidth(this) - (UIUtils.dipToPx(mContext, 47) * 2);
        int topOffset = UIUtils.dipToPx(mContext, 175);
        lineParams.setMargins(UIUtils.dipToPx(mContext, 47), topOffset, UIUtils.dipToPx(mContext, 47), 0);
        scanLine.setLayoutParams(lineParams);
        // The line sweeps from the square's top down to its bottom less 3dp. With top 525px and
        // width 798 at density 3, y runs from 525 to 525 + 798 - 9 = 1314.
        setScanLineAnim(topOffset, width + topOffset - UIUtils.dipToPx(mContext, 3));

        int marginSize = UIUtils.dipToPx(mContext, 15);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The tips sit 17dp below the square: 525 + 798 + 51 = 1374px from the top in the same
        // example.
        params.setMargins(marginSize, width + UIUtils.dipToPx(mContext, 17) + topOffset, marginSize, 0);
        tipsTextView.setLayoutParams(params);
    }

    private void permissionCamera() {
        // Also called from onStart, which can run before permission is confirmed. cameraFlag keeps
        // the camera off until then.
        if (cameraFlag) {
            if (mScannerView != null) {
                mScannerView.setResultHandler(this);
                mScannerView.startCamera();
            }
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.flash_light:
                if (mScannerView != null) {
                    mScannerView.toggleFlash();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the camera when the screen returns after onStop stopped it.
        permissionCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraFlag) {

            if (mScannerView != null)
                mScannerView.stopCamera();
        }
    }


    @Override
    public void handleResult(Result rawResult) {
        // Called by the scanner view with a decoded result. Only its text is passed on.
        handleResult(rawResult.getText());
    }

    public void handleResult(final String result) {


        // Plays the sound first, then returns the text and finishes.
        startCameraKacha();
        Intent data = new Intent();
        data.putExtra("zxing", result);
        setResult(RESULT_OK, data);
        finish();
    }

    public void handleCameraError() {
        // Replaces the tip with instructions to enable the camera permission in the phone's
        // settings.
        tipsTextView.setText("在手机设置-应用-彩贝壳-权限中开启相机权限,以正常使用扫一扫、小视频等功能");
    }

    private void setScanLineAnim(int start, int end) {
        // Animates the absolute y property over 3.5 s per sweep after a 0.5 s start delay,
        // repeating forever. Each repeat restarts from start, and the decelerate interpolator
        // slows the line as it nears the bottom.
        ObjectAnimator translationAnim = ObjectAnimator.
                ofFloat(scanLine, "y", start, end).setDuration(3500);
        translationAnim.setStartDelay(500);
        translationAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationAnim.setInterpolator(new DecelerateInterpolator());
        translationAnim.start();
    }

    public void startCameraKacha() {
        if (soundPool != null) {
            // Plays soundId at full volume on both channels, with priority 0, no loop and normal
            // rate.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
