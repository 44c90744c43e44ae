/*
 * Shows the image URLs passed in the "urls" extra as a three-column grid and scrolls to the
 * "position" parameter. Tapping a cell opens the image pager with the same list, the tapped index
 * as "selected" and "isAll" set to true. The grid then finishes itself with a zoom-out transition.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.ImagesGridAdapter;
import com.telnetor.photographer.base.AppBaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class TravelImageActivity extends AppBaseActivity {
    RecyclerView recycler;
    int position;
    ArrayList<String> urls;
    ImagesGridAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.cbk_ugc_travel_image;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public void initView() {
        setPageTitle("全部图片");
        urls=getIntent().getStringArrayListExtra("urls");
        position=getIntParameter("position",0);
        recycler=UIUtils.findView(this,R.id.recycler);
        GridLayoutManager manager=new GridLayoutManager(this,3);
        recycler.setLayoutManager(manager);
        // Each cell is the screen width minus four 10dp gaps, split over three columns. For
        // example, a 1080px screen at density 3 gives (1080 - 4*30) / 3 = 320px per cell.
        int width=(UIUtils.getScreenWidth(mContext)-UIUtils.dipToPx(mContext,10.0F)*4)/3;
        adapter=new ImagesGridAdapter(R.layout.cbk_photo_grid_item,urls,width);
        recycler.setAdapter(adapter);
        // The position defaults to 0 when the launcher passed none, so the grid then stays at the
        // top.
        recycler.smoothScrollToPosition(position);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                intent.putStringArrayListExtra("urls",urls);
                // This position is the tapped adapter index, which shadows the field read from the
                // intent.
                intent.putExtra("selected",position);
                intent.putExtra("isAll",true);
                goActionPage(SchemeUtils.IMAGESPAGER,intent);
                // The grid finishes before the transition is set, so going back from the pager
                // does not return here.
                finish();
                mContext.overridePendingTransition(R.anim.unzoom_in, R.anim.fade_out);

            }
        });
    }
}
