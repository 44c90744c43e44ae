/*
 * Static helpers that start Glide requests through GlideApp. They load a URL or drawable resource
 * into an ImageView with a cross-fade, a placeholder, a fixed size or no caching, or hand the
 * decoded bitmap to an ImageLoadListener. Each request is only started here, and Glide loads it
 * asynchronously. The try blocks cover errors raised while building the request, such as Glide
 * rejecting a destroyed activity. In those cases the method logs in most overloads, requests a GC
 * and returns without loading.
 */
package com.telnetor.photographer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.image.GlideApp;

public class ImagesLoader {

        public static void getImage(Context context, String url, ImageView imageView) {
            try {
                GlideApp
                        .with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }catch (OutOfMemoryError e){
                MyLog.e("===url=="+url);
                System.gc();
            }catch (Exception e){
                MyLog.e("===url=="+url);
                System.gc();
            }
        }

        /**
         * The placeholder resource shows until the image arrives, and dontAnimate swaps it in
         * without a cross-fade.
         */
        public static void getImage(Context context, String url, ImageView imageView,int defaultImage) {
            try {

            GlideApp
                    .with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(defaultImage)
                    .into(imageView);
            }catch (OutOfMemoryError e){
                System.gc();
            }catch (Exception e){
                System.gc();
            }
        }
        /**
         * override makes Glide decode at the given pixel size instead of the view's measured size.
         */
        public static void getImage(Context context, String url, ImageView imageView,int widht,int height) {
            try {
                MyLog.e("=url==="+url);
                GlideApp
                        .with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .override(widht,height)
                        .into(imageView);
            }catch (IllegalArgumentException e){
                MyLog.e("===e="+e);
                System.gc();
            }catch (OutOfMemoryError e){
                System.gc();
            }catch (Exception e){
                MyLog.e("===e="+e);
                System.gc();
            }
        }

    public static void getImage(Context context, int resourceId, ImageView imageView) {
        try {
            GlideApp
                    .with(context)
                    .load(resourceId)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }catch (IllegalArgumentException e){
            MyLog.e("==e=="+e);
            System.gc();
        }catch (OutOfMemoryError e){
            System.gc();
        }catch (Exception e){
            MyLog.e("==e=="+e);
            System.gc();
        }

    }

    /**
     * With isCache false, both disk and memory caches are bypassed, so every call fetches the URL
     * again. With true, it behaves like the three-argument URL overload.
     */
    public static void getImage(Context context, String url, ImageView imageView, boolean isCache) {
        if(!isCache){
            try {
                GlideApp
                        .with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }catch (OutOfMemoryError e){
                MyLog.e("===url=="+url);
                System.gc();
            }catch (Exception e){
                MyLog.e("===url=="+url);
                System.gc();
            }

        }else{
            try {
                GlideApp
                        .with(context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }catch (OutOfMemoryError e){
                MyLog.e("===url=="+url);
                System.gc();
            }catch (Exception e){
                MyLog.e("===url=="+url);
                System.gc();
            }

        }
    }

    /**
     * The target is not tied to any view, so the request is not cleared or resized with a layout.
     * The bitmap reaches the listener only on success, and a null listener discards it.
     */
    public static void getImage(Context context, String url, final ImageLoadListener loadListener){
        SimpleTarget  target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if(loadListener!=null){
                    loadListener.loadImage(resource);
                }
            }
        };
        try {
            GlideApp
                    .with(context)
                    .asBitmap()
                    .load(url).into(target);
        }catch (IllegalArgumentException e){
            System.gc();
        }catch (Exception e){
            System.gc();
        }

    }

}
