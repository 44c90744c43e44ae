/*
 * Splash screen that first requires write-storage and fine-location permissions. Once both are
 * held, either at once or after EasyPermissions reports a grant, it reads the saved token and
 * routes to the web page when the token is non-empty or to login otherwise. It finishes itself in
 * either case. It keeps the splash up for at least waitTime ms, counted from initView, so time
 * spent in the permission dialog counts toward it. A denial shows a settings prompt or closes the
 * page. Returning from request 16061 re-runs the permission check.
 */
package com.telnetor.photographer.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.util.SharePreferenceUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends AppBaseActivity {
    private Date startTime;
    private Date endtime;
    /**
     * The minimum splash duration, in milliseconds.
     */
    private int waitTime = 500;
    String token;

    @Override
    protected int getLayout() {
        return R.layout.cbk_welcome_layout;
    }

    @Override
    protected void initView() {
        MyLog.e("=====initView=====");
        // The start time is recorded before any permission request, so a slow grant can use up the
        // whole wait.
        startTime = new Date();
        writeTask();
    }


    private void startPage() {
        // A missing token reads as "", which sends the user to login.
        token = SharePreferenceUtil.getInstance(mContext).getString("token","");
        endtime = new Date();
        // The end time is taken after permissions are settled, and checkWaitTime needs both start
        // and end to be set.
        checkWaitTime();
    }
    /**
     * EasyPermissions calls this once every permission of request REQ_CODE_WRITE_PERMISSION is
     * granted. The code must match the one passed in writeTask.
     */
    @AfterPermissionGranted(Codes.REQ_CODE_WRITE_PERMISSION)
    public void taskFinish() {
        startPage();
    }


    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        MyLog.e("====request===" + requestCode);
        MyLog.e("====Codes.REQ_CODE_WRITE_PERMISSION==="+Codes.REQ_CODE_WRITE_PERMISSION);
        switch (requestCode) {
            case Codes.REQ_CODE_WRITE_PERMISSION:
                if (perms != null) {
                    // Only the first denied permission in the list decides which prompt is shown.
                    switch (perms.get(0)) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                           // EasyPermissions shows a settings dialog only for a permission denied
                           // with "never ask again" and returns true when it does. In that case
                           // the page stays until the dialog's cancel button finishes it. On false
                           // the page finishes at once.
                           boolean isDenied =  EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,"在设置-应用-彩贝壳CRM-权限开启读写SD卡权限,以正常存储照片等功能",
                                   R.string.permissions_setting, R.string.permissions_cancel,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialogInterface, int which) {
                                           finish();
                                       }
                                   },perms);
                            MyLog.e("===isDenied=="+isDenied);
                            if(!isDenied){
                                finish();
                            }

                            break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                              boolean isDenied2 =  EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,"在设置-应用-彩贝壳CRM-权限开启定位",
                                   R.string.permissions_setting, R.string.permissions_cancel,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialogInterface, int which) {
                                           finish();
                                       }
                                   },perms);
                            MyLog.e("===isDenied=="+isDenied2);
                            if(!isDenied2){
                                finish();
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from this request code runs writeTask again, so permissions granted in the
        // meantime let the splash go on.
        if (requestCode == 16061) {
           writeTask();
        }
    }

    public void writeTask() {
        MyLog.e("===writeTask====");
        // Both permissions must be held to go on. If either is missing, both are requested under
        // code REQ_CODE_WRITE_PERMISSION.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startPage();
        } else {
            EasyPermissions.requestPermissions(this, "", Codes.REQ_CODE_WRITE_PERMISSION, perms);
        }
    }
    private void checkWaitTime() {
        // For example, a 200 ms gap posts a delayed message after 300 ms, while an 800 ms gap
        // routes immediately. A gap of exactly 500 takes the delayed path with a 0 ms delay.
        long useTime = endtime.getTime() - startTime.getTime();
        if (useTime > waitTime) {
            goActivity();
        } else {
            handler.sendEmptyMessageDelayed(1, waitTime - useTime);
        }
    }

    /**
     * The handler ignores the message code and always routes, and checkWaitTime only posts message
     * 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            goActivity();
        }
    };
    private void goActivity() {
        if (!TextUtils.isEmpty(token)) {
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            OKHttps.addHeaders(headers);
            // With a token present the web page opens, and finishing keeps back navigation from
            // returning to the splash.
            goActionPage(SchemeUtils.WEBPAGE);
            finish();
        } else {
          goActionPage(SchemeUtils.LOGIN);
            finish();
        }
    }
}
