/*
 * Shop sign-in screen that shows the device's position on a non-interactive AMap map, lets the
 * user photograph the shop, uploads the photo, and posts the shop id, image URL and coordinates to
 * the sign-in endpoint. Location updates start on every resume and stop after the first fix with
 * error code 0, which is kept in location. A capture is written to the file held in cameraPath,
 * compressed in onActivityResult and uploaded, and the returned URL lands in imageUrl. The submit
 * button shows only once both a fix and an image URL exist. The server reply either opens a web
 * page or shows a dialog whose buttons return a URL to the caller.
 */
package com.telnetor.photographer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.SignInBean;
import com.telnetor.photographer.bean.BaseResponse;
import com.telnetor.photographer.bean.UserResponse;
import com.telnetor.photographer.dialog.HttpResultDialog;
import com.telnetor.photographer.http.HttpBean;
import com.telnetor.photographer.http.HttpCallback;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.util.FilesUtil;
import com.telnetor.photographer.util.ImagesLoader;
import com.telnetor.photographer.util.ImagesUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.listener.UploadListener;
import com.lzy.okserver.upload.UploadInfo;
import com.lzy.okserver.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 门店签到
 *
 */

public class SignInActivity extends AppBaseActivity {
    /**
     * Zoom level used whenever the camera moves to a new fix.
     */
    private static float MAP_ZOOM = 16;

    AMap aMap;
    /**
     * Last good fix; it is null until the listener gets error code 0, and statueView and
     * signinShop both check it.
     */
    private AMapLocation location;

    @BindView(R.id.add_camera)
    ImageView addCamera;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.delete)
    ImageView delete;
    //地图定位的控件
    @BindView(R.id.map_location)
    ImageView mapLocation;
    @BindView(R.id.rightButton)
    TextView next;

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.location_address)
    TextView address;

    private MyLocationStyle myLocationStyle;

    private AMapLocationClient locationClient = null;
    /**
     * Replaced by getDefaultOption when the client is first built.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationListener mAMapLocationListener;
    /**
     * File the camera app writes into; it is set just before the capture starts and read back in
     * onActivityResult.
     */
    private File cameraPath;
    private Uri cameraUri;

    /**
     * URL of the uploaded photo; empty means no photo, which keeps the submit button hidden.
     */
    String imageUrl = "";
    /**
     * Taken from the launch parameters and sent with every sign-in.
     */
    String shopId;
    private HttpResultDialog signInDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView is handed the saved state here; together with the other lifecycle overrides,
        // this keeps every stage forwarded to it.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
        // Location restarts on each resume, and the listener stops it again after the first good
        // fix, so a returning user gets a fresh position.
        startLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
        // locationClient is created lazily, so it may still be null here.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void initView() {
        setPageTitle(R.string.signin_title);
        shopId = getStringParameter("shopId");
        next.setTextColor(Color.parseColor("#33B4FF"));
        // The map comes from the bound MapView, and setUpMap and moveCamera both use it.
        aMap = mapView.getMap();
        mapLocation.setOnClickListener(this);
        addCamera.setOnClickListener(this);
        delete.setOnClickListener(this);
        UiSettings mUiSettings = aMap.getUiSettings();
        // 设置缩放按钮是否显示
        mUiSettings.setZoomControlsEnabled(false);
        //设置定位按钮是否显示
        mUiSettings.setMyLocationButtonEnabled(false);
        // true表示支持手势操作地图，false表示不支持
        mUiSettings.setAllGesturesEnabled(false);
        // setUpMap must run first because it creates mAMapLocationListener, which initLocation
        // then registers; in the reverse order the client would get a null listener.
        setUpMap();
        initLocation();
    }

    private void initLocation() {
        // The client is built only once, so later calls keep the existing client, options and
        // listener.
        if (null == locationClient) {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位参数
            locationOption = getDefaultOption();
            // 设置定位监听
            locationClient.setLocationListener(mAMapLocationListener);
            locationClient.setLocationOption(locationOption);
        }

    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间为30秒
        mOption.setInterval(2000);//可选，设置定位间隔为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is called on the class, so it sets the protocol globally rather than
        // on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setMockEnable(false);//可选，设置是否允许模拟位置，这里不允许模拟位置
        return mOption;
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        //定位蓝点样式
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2);
        // 将 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
        aMap.setMyLocationEnabled(true);
        // Only error code 0 counts as a fix: the address is shown if present, the camera moves,
        // the submit button is re-checked and updates stop. A failure only shows a toast and
        // leaves updates running, so the next two-second tick tries again.
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (null != loc) {
                    try {
                        MyLog.e("==loc==" + loc);
                        int errorCode = loc.getErrorCode();
                        if (errorCode == 0) {
                            location = loc;
                            if (!TextUtils.isEmpty(location.getAddress())) {
                                address.setText(location.getAddress());
                            }
                            moveCamera(location.getLatitude(), location.getLongitude());
                            statueView();
                            stopLocations();
                        } else {
                            UIUtils.showToast(mContext, "定位失败");
                        }
                    } catch (Exception ex) {
                        // Any exception while handling a fix is printed and otherwise dropped.
                        ex.printStackTrace();
                    }
                }
            }
        };
    }

    private void moveCamera(final double latitude, final double longitude) {
        if (aMap != null) {
            MyLog.e("==moveCamera==");
            // The camera move runs 500 ms later on the map view's queue, and the coordinates reach
            // the Runnable as final parameters.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), MAP_ZOOM));
                }
            }, 500);
        }
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.cbk_activity_signin_layout;
    }

    @Override
    protected void clickView(View view) {
        switch (view.getId()) {
            case R.id.add_camera:
                cameraTask();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // Deleting resets only the local preview and imageUrl, so nothing is sent to the
                // server and the submit button hides again.
                loadImage("", false);
                imageUrl = "";
                statueView();
                break;
            case R.id.map_location:
                startLocation();
                break;
            case R.id.rightButton:
                signinShop();
                break;
        }
    }

    @Override
    public void startLocation() {
        // initLocation must have run first, because locationClient is null until then.
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocations() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    private void statueView() {
        // Example: after a fix but before an upload, imageUrl is empty, so the button stays
        // hidden; the click listener is attached only in the visible branch.
        if (!TextUtils.isEmpty(imageUrl) && location != null) {
            next.setVisibility(View.VISIBLE);
            next.setOnClickListener(this);
        } else {
            next.setVisibility(View.GONE);
        }
    }

    private void signinShop() {
        if (location == null) {
            UIUtils.showToast(mContext, "请先定位");
        }
        if (TextUtils.isEmpty(imageUrl)) {
            UIUtils.showToast(mContext, "请上传门店头图");
        }
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("shopId", shopId);
        params.put("image", imageUrl);
        if (location != null) {
            // String concatenation turns the coordinates into decimal text.
            params.put("lat", "" + location.getLatitude());
            params.put("lng", "" + location.getLongitude());
            params.put("address", "" + location.getAddress());
        }

        // The failure, before and after callbacks are left empty, so this screen reacts only to a
        // successful reply.
        OKHttps.postHttpDialog(SignInActivity.this, "ajax/visit/save/signin.html",
                params,
                new HttpCallback() {
                    @Override
                    public void onFailure(HttpBean resultBase) {
                    }

                    @Override
                    public void onSuccess(HttpBean httpBean) {
                        MyLog.e("==data==" + httpBean.getData());
                        // The reply body is parsed as a UserResponse wrapping a SignInBean.
                        UserResponse<SignInBean> respEntity = gson.fromJson(httpBean.getData(), new TypeToken<UserResponse<SignInBean>>() {
                        }.getType());
                        // Only RESPONSE_OK is success; otherwise the server's message is shown.
                        if (respEntity.code != BaseResponse.RESPONSE_OK) {
                            UIUtils.showToast(mContext, respEntity.message);
                        } else {
                            SignInBean signInBean = respEntity.data;
                            // A successful reply with no data leaves the screen as it is.
                            if (null != signInBean) {
                                signInData(signInBean);
                            }
                        }
                    }

                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }
                });
    }

    private void signInData(SignInBean signInBean) {
        // popup chooses between a dialog of link choices and opening defaultUrl in the web page
        // and closing this screen.
        if (signInBean.popup) {
            showSaveDialog(signInBean);
        } else {
            Intent intent = new Intent();
            intent.putExtra("url", signInBean.defaultUrl);
            goActionPage(SchemeUtils.WEBPAGE, intent);
            finish();
        }
    }

    public void showSaveDialog(final SignInBean signInBean) {
        signInDialog = new HttpResultDialog();
        signInDialog.setCancelable(true);
        signInDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.http_result_cancel:
                        // Entry 0 of linkEntityList backs the OK button and entry 1 the cancel
                        // button; the size checks let a shorter list still close the screen, just
                        // without a result URL.
                        if (signInBean.linkEntityList.size() > 1) {
                            Intent intent = new Intent();
                            intent.putExtra("url", signInBean.linkEntityList.get(1).url);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                        break;
                    case R.id.http_result_ok:
                        if (signInBean.linkEntityList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("url", signInBean.linkEntityList.get(0).url);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                        break;
                }
            }
        });
        // The title, message and button labels go to the dialog in a bundle, and a label is left
        // out when its link entry is missing.
        Bundle mbundle = new Bundle();
        mbundle.putString("titleTag", signInBean.title);
        mbundle.putString("messageTag", signInBean.subTitle);
        if (signInBean.linkEntityList.size() > 0) {
            mbundle.putString("okTag", signInBean.linkEntityList.get(0).title);
        }
        if (signInBean.linkEntityList.size() > 1) {
            mbundle.putString("cancelTag", signInBean.linkEntityList.get(1).title);
        }
        showDialog(mbundle,signInDialog);
    }

    /**
     * The annotation lets EasyPermissions call this method again once the permission for this
     * request code is granted.
     */
    @AfterPermissionGranted(Codes.REQ_CODE_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            cameraPath = getCameraImage();
            // From Android 7.0, a file Uri handed to another app raises FileUriExposedException,
            // so a content Uri from the FileProvider is used; its authority must match the
            // provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//从安卓7.0开始必须这么写(File file)
                String authority = mContext.getPackageName() + ".fileProvider";
                cameraUri = FileProvider.getUriForFile(mContext, authority, cameraPath);
            } else {
                cameraUri = Uri.fromFile(cameraPath);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("aspectX", 3);      //裁剪框比例
            intent.putExtra("aspectY", 4);
            intent.putExtra("outputX", 1280);     //输出图片大小
            intent.putExtra("outputY", 1280);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // REQ_CODE_TAKE_CAMERA is matched in onActivityResult.
            startActivityForResult(intent, Codes.REQ_CODE_TAKE_CAMERA);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "", Codes.REQ_CODE_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }


    /**
     * Builds the target file for a capture and creates it empty if it does not exist yet.
     */
    private File getCameraImage() {
        File mediaStorageDir = null;
        String path = null;
        // The app's external files directory is used when storage is mounted or built in, and the
        // internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = getExternalFilesDir(null).getPath();
        } else {
            path = getFilesDir().getPath();
        }
        path += File.separator + "carema";
        //创建时间戳，防止文件名冲突
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        //生成目录对象，在本地APP私有目录下
        mediaStorageDir = new File(path);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Names have one-second resolution, so two captures within the same second share a file,
        // and the exists check then reuses it.
        File mediaFile = new File(path + File.separator + "IMG_" + timeStamp + ".jpg");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled; a cancelled one leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Codes.REQ_CODE_TAKE_CAMERA) {
                MyLog.e("cameraPath===" + cameraPath);
                if (cameraPath != null) {
                    // A fresh timestamp names the compressed copy in the thumbnail directory, and
                    // that copy, not the raw capture, is uploaded.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imagePath = ImagesUtil.compressImage(cameraPath.getPath(),
                            FilesUtil.getThumbDir(mContext) + File.separator + "IMG_" + timeStamp + ".jpg", 90);
                    MyLog.e("====imagePath===" + imagePath);
                    uploadImage(imagePath);
                }
            }
        }
    }

    UploadManager uploadManager;

    private void uploadImage(String imagePath) {
        // The shared UploadManager has its core pool size set to 1 only once, on first use.
        if (uploadManager == null) {
            uploadManager = UploadManager.getInstance();
            uploadManager.getThreadPool().setCorePoolSize(1);
        }
        // The progress dialog is posted 10 ms later on the image view's queue instead of being
        // shown straight away.
        image.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToastDialog("正在上传");
            }
        }, 10);

        PostRequest postRequest = OKHttps.getPostRequest(mContext, "ajax/upload/image.html", null);
        final File file = new File(imagePath);
        postRequest.params("uploadFile", file);
        // The task is keyed by the file's name.
        uploadManager.addTask(file.getName(), postRequest, new UploadListener<String>() {
            @Override
            public void onProgress(UploadInfo progressInfo) {

            }

            @Override
            public void onFinish(String s) {
                // The reply is expected to be JSON with a numeric code and, on success, the image
                // URL as a string in data.
                try {
                    // An empty body shows no toast and only dismisses the dialog.
                    if (!TextUtils.isEmpty(s)) {
                        JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                        if (jsonObject.getAsJsonPrimitive("code").getAsInt() == BaseResponse.RESPONSE_OK) {
                            imageUrl = jsonObject.getAsJsonPrimitive("data").getAsString();
                            loadImage(imageUrl, true);
                            statueView();
                            UIUtils.showToast(mContext, "上传成功");

                        } else {
                            UIUtils.showToast(mContext, "上传失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(mContext, "上传失败");
                }
                // The dialog is dismissed on every path through onFinish, and onError dismisses it
                // too.
                dismissToastDialog();
            }

            @Override
            public void onError(UploadInfo progressInfo, String errorMsg, Exception e) {
                UIUtils.showToast(mContext, "上传失败");
                dismissToastDialog();
            }

            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                // The body text returned here is the String that onFinish receives.
                return response.body().string();
            }
        });

    }

    /**
     * Switches between two states: the preview with its delete icon, or the add-photo button
     * alone.
     */
    private void loadImage(String imageUrl, boolean load) {
        if (load) {
            image.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            addCamera.setVisibility(View.GONE);
            ImagesLoader.getImage(mContext, imageUrl, image);
        } else {
            image.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            addCamera.setVisibility(View.VISIBLE);
        }
    }


}
