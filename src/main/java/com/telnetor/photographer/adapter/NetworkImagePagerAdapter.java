/*
 * Supplies ViewPager pages from a list of image URLs. Each page is a new full-size ImageView that
 * is added to the container and filled by ImagesLoader, and it is removed when the pager destroys
 * it.
 */
package com.telnetor.photographer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnetor.photographer.util.ImagesLoader;

import java.util.List;

/**
 * One full-size image page per URL.
 */
public class NetworkImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;

    public NetworkImagePagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are not reused: a fresh ImageView is created each time a position comes into
        // range.
        ImageView imageView = new ImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImagesLoader.getImage(context, urls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
