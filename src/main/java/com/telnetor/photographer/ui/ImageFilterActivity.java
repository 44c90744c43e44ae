package com.telnetor.photographer.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnetor.common.photo.ImageItem;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.PhotoAdapter;
import com.telnetor.photographer.base.BackBaseActivity;

import java.util.ArrayList;

/**
 * Shows the images picked in the gallery ("images"). Tapping one opens the photo-adjust page; the
 * file it saves becomes the item's filterPath and the item is marked. While it holds fewer than
 * "count" images, the add button opens the gallery in filterAdd mode for the room left and appends
 * what it picks. The done button returns the list as "images".
 */
public class ImageFilterActivity extends BackBaseActivity {

    ArrayList<ImageItem> images;
    PhotoAdapter adapter;
    /** The item whose edit is open. */
    int editPosition;
    /** The most images the page holds. */
    int count;
    TextView addButton;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_image_filter;
    }

    @Override
    protected void initView() {
        setPageTitle("编辑图片");
        images = getIntent().getParcelableArrayListExtra("images");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        RecyclerView recycler = UIUtils.findView(this, R.id.filter_recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter(R.layout.cbk_photo_grid_item, images);
        recycler.setAdapter(adapter);
        count = getIntParameter("count", images.size());
        addButton = UIUtils.findView(this, R.id.filter_add);
        addButton.setOnClickListener(this);
        showAddButton();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                editPosition = position;
                Intent intent = new Intent();
                intent.putExtra("imagePath", images.get(position).imagePath);
                goActionPage(SchemeUtils.IMAGEEDIT, intent, Codes.REQ_CODE_FITLER_EDIT_IMAGE);
            }
        });
    }

    /** The add button shows while the page holds fewer than count images. */
    private void showAddButton() {
        addButton.setVisibility(images.size() < count ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void clickView(View view) {
        super.clickView(view);
        if (view.getId() == R.id.rightButton) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("images", images);
            setResult(RESULT_OK, data);
            finish();
        } else if (view.getId() == R.id.filter_add) {
            Intent intent = new Intent();
            intent.putExtra("filterAdd", true);
            intent.putExtra("count", count - images.size());
            goActionPage(SchemeUtils.GALLERY, intent, Codes.REQ_CODE_FILTER_IMAGE);
        }
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        if (requestCode == Codes.REQ_CODE_FITLER_EDIT_IMAGE && resultCode == RESULT_OK) {
            ImageItem item = images.get(editPosition);
            item.filterPath = data.getStringExtra("imagePath");
            item.checked = true;
            adapter.notifyItemChanged(editPosition);
        } else if (requestCode == Codes.REQ_CODE_FILTER_IMAGE && resultCode == RESULT_OK) {
            ArrayList<ImageItem> added = data.getParcelableArrayListExtra("images");
            images.addAll(added);
            adapter.notifyDataSetChanged();
            showAddButton();
        }
    }
}
