/*
 * Queries MediaStore for external pictures, newest added first, and groups their file paths by
 * bucket id into ImageBucket objects kept in a cache, so later calls can skip the query. init must
 * give the Context before the first read. The LinkedHashMap keeps buckets in the order first met,
 * so the bucket holding the newest picture comes first.
 */
package com.telnetor.common.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's pictures from MediaStore, newest first, grouped by folder (bucket).
 */
public class AlbumHelper {
    private Context context;
    /**
     * Keyed by bucket id, not name, so two folders with the same display name stay apart.
     */
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Reads MediaStore when refresh is set or nothing was read yet. Returns a new list each call.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // An empty cache counts as unread, so a device with no pictures queries MediaStore on
        // every call.
        if (refresh || buckets.isEmpty()) {
            buildBuckets();
        }
        return new ArrayList<>(buckets.values());
    }

    /**
     * Every picture of every bucket, in a new list.
     */
    public List<ImageItem> getAllImageLists() {
        List<ImageItem> all = new ArrayList<>();
        for (ImageBucket bucket : getImagesBucketList(false)) {
            all.addAll(bucket.imageList);
        }
        return all;
    }

    private void buildBuckets() {
        // Cleared first so a refresh drops buckets whose pictures are gone.
        buckets.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the cache empty, and the caller gets an empty list.
        if (cursor == null) {
            return;
        }
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(idColumn);
            ImageBucket bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = cursor.getString(nameColumn);
                buckets.put(bucketId, bucket);
            }
            ImageItem item = new ImageItem();
            item.imagePath = cursor.getString(pathColumn);
            bucket.imageList.add(item);
            // Kept equal to the list size after each add: three rows of one bucket leave count 3.
            bucket.count = bucket.imageList.size();
        }
        cursor.close();
    }
}
