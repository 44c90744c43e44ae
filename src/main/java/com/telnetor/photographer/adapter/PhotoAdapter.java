/*
 * Shows ImageItem pictures from their imagePath and marks checked items with a green stroke
 * background. Unchecked items get a clear background, which also resets recycled cells.
 */
package com.telnetor.photographer.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.telnetor.common.photo.ImageItem;
import com.telnetor.photographer.R;
import com.telnetor.photographer.util.ImagesLoader;

import java.util.List;

public class PhotoAdapter extends TelnetorAdapter<ImageItem> {

	public PhotoAdapter(int layoutResId, @Nullable List<ImageItem> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ImageItem item) {
		ImageView imageView = helper.getView(R.id.item_image);
		ImagesLoader.getImage(mContext, item.imagePath, imageView);

		if (item.checked) {
			imageView.setBackgroundResource(R.drawable.cbk_stroke_green_checked);
		} else {
			imageView.setBackgroundResource(R.color.clear);
		}
	}
}
