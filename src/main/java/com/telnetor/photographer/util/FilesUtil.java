package com.telnetor.photographer.util;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders: external app storage when there is some, else internal.
 */
public class FilesUtil {

    /**
     * Compressed and edited photos.
     */
    public static File getThumbDir(Context context) {
        File dir = context.getExternalFilesDir("thumb");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "thumb");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads such as shared files go under it.
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
