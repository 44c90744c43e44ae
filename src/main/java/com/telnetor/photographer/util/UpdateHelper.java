/*
 * Checks the server for a newer app version and offers the download. checkVersion posts the
 * current version code and passes the response data to the caller's listener. showDialog shows a
 * confirm dialog and showNotification posts a tappable notification; both lead to DownloadService
 * being started with the url extra. A network helper reports whether the active connection is
 * Wi-Fi.
 */
package com.telnetor.photographer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.dialog.ToastDialog;
import com.telnetor.photographer.http.HttpBean;
import com.telnetor.photographer.http.HttpCallback;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.service.DownloadService;

import java.util.LinkedHashMap;

public class UpdateHelper {

    /**
     * The version code is sent as the string field code. The listener must not be null, because
     * onSuccess calls it without a check; the response data reaches it unchanged, and a failed
     * request never reaches it.
     */
    public static void checkVersion(final AppBaseActivity context, int versionCode,
                                    final ToastDialog toastDialog, final OnUpdateListener listener) {
        String url = "ajax/login/checkVersion.html";
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("code", "" + versionCode);
        OKHttps.postHttp(context, url, param, new HttpCallback() {
            @Override
            public void onSuccess(HttpBean httpBean) {
                MyLog.e("==data==" + httpBean.getData());
                listener.onUpdate(httpBean.getData());
            }

            @Override
            public void onFailure(HttpBean httpBean) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {
                // A null dialog is allowed; the dismissal happens in onAfter and not in onSuccess.
                if (toastDialog != null)
                    toastDialog.dismiss();
            }
        });
    }

    public static void showDialog(Context context, String message, String downloadUrl) {
        show(context, message, downloadUrl);
    }

    public static void showNotification(Context context,String message,String downloadUrl){
        Intent myIntent = new Intent(context, DownloadService.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("url",downloadUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later call
        // replaces its url extra.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The app's own icon is used as the small icon.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("新版本");
        builder.setContentTitle("新版本");
        builder.setContentText(message);
        builder.setSmallIcon(icon);
        builder.setContentIntent(pendingIntent);
        Notification notify = builder.build();
        // Assigning the flag instead of OR-ing it makes auto-cancel the only flag, so the
        // notification disappears when tapped.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, so each new call replaces any earlier update
        // notification.
        notificationManager.notify(0, notify);
    }
    
    static void show(Context context, String message, final String downloadUrl) {
        // A dialog needs a live activity window, so for a non-activity context or a finishing
        // activity the dialog is skipped without any message.
        if (isContextValid(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("新版本");
            // The message is parsed as HTML, so tags in it are rendered instead of shown as text.
            builder.setMessage(Html.fromHtml(message)).setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    goToDownload(context, downloadUrl);
                }
            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog dialog = builder.create();
            // Only touches outside the dialog are blocked; cancelable is left at its default, so
            // the back key can still close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private static boolean isContextValid(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void goToDownload(Context context, String downloadUrl) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        // DownloadService reads the download address from the url extra, the same key that
        // showNotification uses.
        intent.putExtra("url", downloadUrl);
        context.startService(intent);
    }

    public static boolean isConnectedByWifi(Context context) {
        NetworkInfo info = getNetworkInfos(context);
        // Returns false when no network is active, because getActiveNetworkInfo then returns null.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static NetworkInfo getNetworkInfos(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public interface OnUpdateListener {
        void onUpdate(String downloadUrl);
    }
}
