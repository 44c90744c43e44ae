package com.telnetor.photographer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesUtil {

    /**
     * Writes a screen-sized JPEG of srcPath at quality to destPath and returns destPath. A picture
     * that can't be decoded is left as it is and srcPath is returned.
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        Bitmap bitmap = getOptionsBitmap(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        try (FileOutputStream out = new FileOutputStream(destPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
        return destPath;
    }

    /**
     * Decodes the file halved until one more halving would make it smaller than the screen.
     */
    public static Bitmap getOptionsBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels
                && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
