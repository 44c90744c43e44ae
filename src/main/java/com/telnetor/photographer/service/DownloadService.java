/*
 * When started with a "url" extra, queues one OkServer download into the app's private files
 * directory as update.apk and returns START_NOT_STICKY, so the system does not restart the service
 * after killing it. When the task finishes, it opens the package installer on that file and stops;
 * on error it shows a toast and stops. onBind returns null, so the service can only be started,
 * not bound.
 */
package com.telnetor.photographer.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.listener.DownloadListener;
import com.telnetor.common.util.UIUtils;

import java.io.File;

/**
 * Downloads the APK of the "url" extra into the app's files, then opens the installer on it.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        final File apk = new File(getFilesDir(), "update.apk");
        DownloadManager downloadManager = com.lzy.okserver.download.DownloadService.getDownloadManager();
        // The target folder is the parent of apk and the task file name is apk's name, so install
        // opens the downloaded path.
        downloadManager.setTargetFolder(apk.getParent());
        downloadManager.addTask(apk.getName(), System.currentTimeMillis() + "", OkGo.get(url), new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                install(apk);
                stopSelf();
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                UIUtils.showToast(DownloadService.this, "下载失败");
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.telnetor.sales.fileProvider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
