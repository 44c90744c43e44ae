/*
 * Callback that receives the decoded bitmap once an image has loaded.
 */
package com.telnetor.photographer.util;

import android.graphics.Bitmap;

public interface ImageLoadListener{
    void loadImage(Bitmap resource);
}
