/*
 * Shows a list of ImageItem entries as grid cells, each with a Glide-loaded thumbnail and a check
 * mark. In multi-select mode (isCrop false), tapping a picture flips its isSelected flag, updates
 * the running selectTotal and reports the new count, path, state and position through
 * TextCallback. Once the count reaches defaultCount, a tap can only deselect; a tap on an
 * unselected picture shows a toast instead. In crop mode the picture's tap does nothing here, and
 * a camera item shows a fixed icon.
 */
package com.telnetor.photographer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telnetor.common.photo.ImageItem;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.image.GlideApp;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	List<ImageItem> dataList;
	Activity act;
	boolean isCrop = false;
	/**
	 * Selection cap, 20 unless setDefaultCount changes it; it only limits new selections made
	 * through taps in this adapter.
	 */
	int defaultCount = 20;
	/**
	 * Counts selections made by taps in this adapter. It starts at 0, and neither the constructor
	 * nor setImages recomputes it from items already flagged isSelected.
	 */
	private int selectTotal = 0;

	// 回调接口
	public interface TextCallback {
		/**
		 * count is selectTotal after the change, isCheck is the item's new state, and index is the
		 * cell's position in dataList.
		 */
		void onListen(int count, String path, boolean isCheck, int index);
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, boolean isCrop) {
		this.act = act;
		dataList = list;
		this.isCrop = isCrop;
	}

	private TextCallback textcallback = null;

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so the grid shows nothing and getItem is never asked for a
		// row.
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Cells are recycled: a new view gets a Holder stored as its tag, and a reused view takes
		// the Holder back from that tag.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.cbk_gallery_grid_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		setItemView(item, holder, position);
		return convertView;
	}

	private void setItemView(final ImageItem item, final Holder holder, final int position) {
		// The camera entry shows a fixed icon and gets no selection handling here. A recycled cell
		// drops a picture's load, listener and check mark, so the grid's item click opens the camera.
		if (item.isCamera) {// 相机钮
			Glide.with(act).clear(holder.iv);
			holder.iv.setImageResource(R.drawable.cbk_add_camera);
			holder.iv.setOnClickListener(null);
			holder.iv.setClickable(false);
			holder.selected.setImageDrawable(null);
		} else {
			try {
				// Clearing first cancels any load still bound to a recycled cell, so an earlier
				// picture can't land in it. override(200, 200) decodes at thumbnail size. If the
				// load throws, the error is logged, a GC is requested and the cell keeps the
				// cleared image.
				Glide.with(act).clear(holder.iv);
				GlideApp.with(act).load(item.imagePath).override(200, 200).into(holder.iv);
			} catch (IllegalArgumentException e) {
				MyLog.e("==e=" + e);
				System.gc();
			} catch (Exception e) {
				MyLog.e("==e=" + e);
				System.gc();
			}


			// The mark is set on every bind because a recycled cell still shows the previous
			// item's state.
			if (item.isSelected) {// 选中的图片
				holder.selected.setImageResource(R.drawable.cbk_photo_selected);
			} else {
				holder.selected.setImageResource(R.drawable.cbk_photo_selected_normal);
			}
			if (!isCrop) {// 多选图片
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = item.imagePath;
						// Example with defaultCount 20: at selectTotal 19, tapping an unselected
						// picture selects it and reports count 20. A further tap on another
						// unselected picture falls to the branch below and shows the toast. A tap
						// on a selected picture brings the count back to 19.
						if (selectTotal < defaultCount) {
							item.isSelected = !item.isSelected;
							if (item.isSelected) {
								holder.selected.setImageResource(R.drawable.cbk_photo_selected);
								selectTotal++;
								if (textcallback != null) {
									textcallback.onListen(selectTotal, path, true, position);
								}
							} else if (!item.isSelected) {
								holder.selected.setImageResource(R.drawable.cbk_photo_selected_normal);
								selectTotal--;
								if (textcallback != null) {
									textcallback.onListen(selectTotal, path, false, position);
								}
							}
						} else if (selectTotal >= defaultCount) {
							if (item.isSelected) {
								item.isSelected = item.isSelected ? false : true;
								holder.selected.setImageResource(R.drawable.cbk_photo_selected_normal);
								selectTotal--;
								if (textcallback != null) {
									textcallback.onListen(selectTotal, path, false, position);
								}
							} else {
								UIUtils.showToast(act, "你最多只能选择" + defaultCount + "张照片");
							}
						}
					}
				});
			} else {
				// The empty listener keeps the picture clickable, so the image view takes the tap
				// itself and does nothing with it.
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}
	}

	/**
	 * A null list is ignored and the old data stays. selectTotal is kept as it is when the list is
	 * replaced.
	 */
	public void setImages(List<ImageItem> list) {
		if (list != null) {
			dataList = list;
			notifyDataSetChanged();
		}
	}

	public void setDefaultCount(int count) {
		defaultCount = count;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;

		public Holder(View view) {
			iv = (ImageView) UIUtils.findView(view, R.id.image);
			selected = (ImageView) UIUtils.findView(view, R.id.isselected);
			// Each cell is square, a third of the screen width on each side; for example, a 1080
			// px wide screen gives 360 x 360 px.
			int gridWidth = UIUtils.getScreenWidth(act) / 3;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gridWidth, gridWidth);
			iv.setLayoutParams(lp);
		}

	}

}
