/*
 * Shows image URLs in grid cells of a caller-given height, each loaded from the C300 variant that
 * ImageUtil.convertUrl builds from the URL. A single MarginLayoutParams, with 5 dp right and
 * bottom gaps, is built once and set on every cell.
 */
package com.telnetor.photographer.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnetor.common.util.ImageUtil;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.R;
import com.telnetor.photographer.util.ImagesLoader;

import java.util.List;

public class ImagesGridAdapter extends TelnetorAdapter<String> {

	int marginSize;
	ViewGroup.MarginLayoutParams params;

	public ImagesGridAdapter(int layoutResId, List<String> data, int height) {
		super(layoutResId, data);
		marginSize = UIUtils.dipToPx(CBKApplication.instance(), 5);
		// The height is in pixels as passed by the caller, and the width fills the column. The
		// same params object goes to every cell.
		params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, height);
		params.setMargins(0, 0, marginSize, marginSize);
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {

		ImageView itemImage = helper.getView(R.id.item_image);
		itemImage.setLayoutParams(params);
		ImagesLoader.getImage(CBKApplication.instance(), ImageUtil.convertUrl(item, ImageUtil.ImageSize.C300), itemImage);
	}

}
