/*
 * Binds each album of the gallery list to a row and reuses rows through a Holder kept in the view
 * tag. For each album it scans imageList for the first entry that is not the camera tile and loads
 * that path as the cover through ImagesLoader. It then sets the name and the count followed by the
 * unit 张.
 */
package com.telnetor.photographer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.common.photo.ImageBucket;
import com.telnetor.common.photo.ImageItem;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.util.ImagesLoader;

import java.util.List;

/**
 * The gallery's album list: cover (first photo, the camera tile skipped), name and count.
 */
public class ImageBucketAdapter extends ListAdapter<ImageBucket> {
    private Activity act;

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        super(act);
        this.act = act;
        setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The row is inflated and its three views are looked up only once; a reused convertView
        // already carries its Holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.cbk_image_bucket_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket bucket = getItem(position);
        String cover = null;
        // For example, [camera tile, a.jpg, b.jpg] gives a.jpg, while a list holding only the
        // camera tile, or an empty list, leaves cover null.
        for (ImageItem item : bucket.imageList) {
            if (!item.isCamera) {
                cover = item.imagePath;
                break;
            }
        }
        // A null cover clears a recycled row's image.
        ImagesLoader.getImage(act, cover, holder.cover);
        holder.name.setText(bucket.bucketName);
        holder.count.setText(bucket.count + "张");
        return convertView;
    }

    static class Holder {
        ImageView cover;
        TextView name;
        TextView count;

        Holder(View view) {
            cover = (ImageView) UIUtils.findView(view, R.id.item_image);
            name = (TextView) UIUtils.findView(view, R.id.item_title);
            count = (TextView) UIUtils.findView(view, R.id.item_count);
        }
    }
}
