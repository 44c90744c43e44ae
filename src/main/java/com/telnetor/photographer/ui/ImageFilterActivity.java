package com.telnetor.photographer.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
 * file it saves becomes the item's filterPath and the item is marked. The done button returns the
 * list as "images".
 */
public class ImageFilterActivity extends BackBaseActivity {

    ArrayList<ImageItem> images;
    PhotoAdapter adapter;
    /** The item whose edit is open. */
    int editPosition;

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

    @Override
    protected void clickView(View view) {
        super.clickView(view);
        if (view.getId() == R.id.rightButton) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("images", images);
            setResult(RESULT_OK, data);
            finish();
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
        }
    }
}
