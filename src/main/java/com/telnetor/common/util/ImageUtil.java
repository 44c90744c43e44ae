package com.telnetor.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * Sizes the image server keeps of each image, by width in px.
     */
    public enum ImageSize {
        C300(300);

        final int width;

        ImageSize(int width) {
            this.width = width;
        }
    }

    /**
     * JPEG bytes of bmp; recycles it when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (recycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * The URL of the given size of an image: its URL with the query parameter size, e.g.
     * http://host/a.jpg?size=300.
     */
    public static String convertUrl(String url, ImageSize size) {
        return url + (url.contains("?") ? "&" : "?") + "size=" + size.width;
    }
}
