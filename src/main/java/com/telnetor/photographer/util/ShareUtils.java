/*
 * Hands a local file to other apps. getMimeType asks the media metadata retriever for a file's
 * MIME type and falls back to the PDF type. share builds a content or file URI for a path and
 * finds the activities that accept a PDF send intent. It keeps only three specific mail and
 * messaging apps, matched by package name and activity name, and opens a system chooser over
 * explicit intents for them. If none is found, it shows a toast instead.
 */
package com.telnetor.photographer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtils {
    /**
     * 查看文件类型，读取失败时返回 application/pdf
     */
    public static String getMimeType(Context context, String filePath) {
        // The retriever is created even for a null path, so the release call below always has an
        // object to free.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "application/pdf";
        MyLog.e("==filePath==" + filePath);
        if (filePath != null) {

            try {
                mmr.setDataSource(filePath);
                String type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                // When the retriever finds no MIME key, the null result keeps the PDF default.
                mime = type != null ? type : mime;
                MyLog.e("===mime===" + mime);
            } catch (IllegalStateException e) {
                MyLog.e("===e===" + e);
            } catch (IllegalArgumentException e) {
                MyLog.e("===e===" + e);
            } catch (RuntimeException e) {
                MyLog.e("===e===" + e);
            }

        }
        try {
            // Release sits outside the try so that it runs whether or not reading failed; on newer
            // platforms it is declared to throw IOException.
            mmr.release();
        } catch (IOException e) {
            MyLog.e("===e===" + e);
        }
        return mime;
    }

    public static void share(Context context, String uri) {
        // targetIntents是添加了用户选择的Intent的列表
        // remove（0）删除第一个选择的intent
        File file = new File(uri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        MyLog.e("====android.os.Build.VERSION.SDK_INT===" + android.os.Build.VERSION.SDK_INT);
        Uri pdfUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            String packageName = "com.telnetor.sales.fileProvider";
            pdfUri = FileProvider.getUriForFile(context, packageName, file);
        } else {
            pdfUri = Uri.fromFile(file);
        }
        // The type is fixed to PDF here and not taken from getMimeType, so the activity query
        // finds PDF receivers.
        String type = "application/pdf";
        MyLog.e("==type==" + type);
        shareIntent.setType(type);

        BuglyLog.setCache(15 * 1024);
        final PackageManager pm = context.getPackageManager();
        // The query intent carries only the action and the type, so every activity that accepts a
        // PDF send is listed before filtering.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // Sorting by display name fixes the order of targetIntents, and that order decides which
        // app becomes the chooser's base target.
        Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<Intent> targetIntents = new ArrayList<Intent>();
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            BuglyLog.v("ActivityInfo", activityInfo.name);
            MyLog.e("activityInfo.name+" + activityInfo.name);
            if (TextUtils.equals(activityInfo.packageName, "com.tencent.androidqqmail") && activityInfo.name
                    .contains("LaunchComposeMail")) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                ComponentName     componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                targeted.setComponent(componentName);
                targeted.putExtra(Intent.EXTRA_STREAM, pdfUri);
                targeted.setType(type);
                // Without this read grant, the receiving app could not open the content URI built
                // from the FileProvider.
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targeted.setClassName(activityInfo.packageName, activityInfo.name);
                targetIntents.add(targeted);
            }
            // This package is matched on any activity name, so each of its send activities adds
            // its own target.
            if (TextUtils.equals(activityInfo.packageName, "com.netease.mail")) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                ComponentName     componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                targeted.setComponent(componentName);
                targeted.putExtra(Intent.EXTRA_STREAM, pdfUri);
                targeted.setType(type);
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targeted.setClassName(activityInfo.packageName, activityInfo.name);
                targetIntents.add(targeted);
            }
            if (TextUtils.equals("com.tencent.mm", activityInfo.packageName) && activityInfo.name.contains(
                    "ShareImgUI")) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                ComponentName     componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                targeted.setComponent(componentName);
                // Only this target also receives the file name as text.
                targeted.putExtra(Intent.EXTRA_TEXT, file.getName());
                targeted.putExtra(Intent.EXTRA_STREAM, pdfUri);
                targeted.setType(type);
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targeted.setClassName(activityInfo.packageName, activityInfo.name);
                targetIntents.add(targeted);
            }
        }
        MyLog.e("====pdfUri===" + pdfUri);
        MyLog.e("==targetIntents==" + targetIntents);
        if (!targetIntents.isEmpty()) {
            // createChooser takes a single base intent, so the first match is removed and wrapped;
            // with three matches, one becomes the base and the remaining two go into
            // EXTRA_INITIAL_INTENTS below.
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "分享");
            MyLog.e("==targetIntents==" + targetIntents);
            if (!targetIntents.isEmpty()) {
                // Initial intents appear in the chooser as extra choices next to the base target.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            }
            context.startActivity(chooserIntent);
        } else {
            // Reached when no installed activity matches any of the three package and activity
            // checks.
            UIUtils.showToast(context.getApplicationContext(), "没有可分享的应用，微信、QQ邮箱、网易邮箱大师");
        }
    }
}
