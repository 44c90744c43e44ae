/*
 * Pages through the image URLs from the "urls" extra one per page, opening at the "selected" index
 * and keeping a "current/total" counter in sync as pages change. When the "isAll" parameter is
 * true, the switcher icon is shown. Tapping it opens the all-images grid with the same list and
 * closes the pager. Leaving by the icon or by back first clears fullscreen mode. Back also plays a
 * fade and unzoom transition.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.NetworkImagePagerAdapter;
import com.telnetor.photographer.base.AppBaseActivity;

import java.util.ArrayList;

public class ViewPagerActivity extends AppBaseActivity{
    private ViewPager mViewPager;
    private TextView imagePagePosition;
    /**
     * This stays 0 when no URL list was passed, so the counter then reads "1/0".
     */
    private int imageSize;
    private boolean isShowAll=false;
    private ImageView imageAll;
    ArrayList<String> urls;
    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.view_pager;
    }

    @Override
    public void initView() {
        mViewPager = UIUtils.findView(this,R.id.view_pager);
        imageAll=UIUtils.findView(this,R.id.switcher_list);
        imagePagePosition = UIUtils.findView(this,R.id.position);
        urls = getIntent().getStringArrayListExtra("urls");
        isShowAll=getBooleanParameter("isAll",false);
        if(urls!=null){
            imageSize =urls.size();
        }
        int selected = getIntent().getIntExtra("selected", 0);
        mViewPager.setAdapter(new NetworkImagePagerAdapter(this, urls));
        mViewPager.setCurrentItem(selected);
        // The counter is 1-based: selected index 2 of 5 URLs shows "3/5".
        imagePagePosition.setText((selected + 1) + "/"+imageSize);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only page selection updates the counter; scroll progress and state changes are
                // ignored.
                imagePagePosition.setText((position+1) + "/"+imageSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imageAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消全屏模式
                Intent intent=new Intent();
                intent.putStringArrayListExtra("urls",urls);
                // The grid always receives position 1, whatever page is showing here.
                intent.putExtra("position",1);
                goActionPage(SchemeUtils.IMAGESALL,intent);
                finish();

            }
        });
        // Visibility is only ever set to VISIBLE here, so when isAll is false the layout's own
        // setting decides.
        if(isShowAll){
            imageAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through back() so that the fullscreen flag and the exit animation are applied
        // the same way every time.
        back();
    }
    private void back() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消全屏模式
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.unzoom_out);
    }

}
