/*
 * Groups image items under a bucket name, with a separately held count.
 */
package com.telnetor.common.photo;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<>();
}
