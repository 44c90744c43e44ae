/*
 * Chains four one-parameter filters, contrast, brightness, saturation and white balance, each pass
 * reading the texture the pass before wrote. adjust hands a progress value only to the inner
 * filter whose factory type matches, so one call changes one parameter. onDraw draws the first
 * three into framebuffers sized to the caller's viewport and the fourth into the caller's own
 * framebuffer and viewport, which it restores first. init and destroy reach every inner filter,
 * and the framebuffers are made again at the first draw.
 */
package com.ixnono.magicfilter.filter.advance.image;

import android.opengl.GLES20;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageBrightnessFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageContrastFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageSaturationFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageWhiteBalanceFilter;

import java.nio.FloatBuffer;

/**
 * Type 49: contrast, brightness, saturation and white balance together. Each pass but the last
 * draws into a framebuffer of the viewport's size; the last draws where the caller asked.
 */
public class MagicImageAdjustFilter extends GPUImageFilter {

    /** The factory's type of each filter below, which adjust routes by. */
    private static final int[] TYPES = {43, 44, 47, 50};
    /**
     * Index i pairs with TYPES[i], and the last entry is the pass drawn to the caller's target.
     */
    private final GPUImageFilter[] mFilters = {new GPUImageContrastFilter(),
            new GPUImageBrightnessFilter(), new GPUImageSaturationFilter(),
            new GPUImageWhiteBalanceFilter()};
    /**
     * Geometry for the inner passes only: rows keep their order, so the caller's texture
     * coordinates act once, in the last pass.
     */
    private final FloatBuffer mCubeBuffer = toBuffer(CUBE);
    private final FloatBuffer mTextureBuffer = toBuffer(TEXTURE_NO_FLIP);
    private int[][] mFrameBuffers;
    private int mWidth;
    private int mHeight;

    @Override
    public void init() {
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
        // Made again at the first draw, in this context.
        mFrameBuffers = null;
        mIsInitialized = true;
    }

    @Override
    public void destroy() {
        mIsInitialized = false;
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        deleteFrameBuffers();
    }

    @Override
    public void adjust(int progress, int type) {
        for (int i = 0; i < TYPES.length; i++) {
            // A type missing from TYPES matches nothing and the call does nothing; type 47, for
            // example, reaches the saturation filter at index 2.
            if (TYPES[i] == type) {
                mFilters[i].adjust(progress, type);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] target = new int[1];
        // Kept so the last pass draws into whatever framebuffer the caller bound, such as the one
        // made for saving, not always the screen.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        int last = mFilters.length - 1;
        // Rebuilt when the viewport size changes, as between a screen draw and a save at the
        // picture's own size.
        if (mFrameBuffers == null || mWidth != viewport[2] || mHeight != viewport[3]) {
            deleteFrameBuffers();
            mWidth = viewport[2];
            mHeight = viewport[3];
            // One framebuffer for each pass but the last: three for four filters.
            mFrameBuffers = new int[last][];
            for (int i = 0; i < last; i++) {
                mFrameBuffers[i] = genFrameBuffer(mWidth, mHeight);
            }
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        for (int i = 0; i < last; i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i][0]);
            mFilters[i].onDraw(textureId, mCubeBuffer, mTextureBuffer);
            // The next pass samples the texture this framebuffer just drew into.
            textureId = mFrameBuffers[i][1];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        mFilters[last].onDraw(textureId, cubeBuffer, textureBuffer);
    }

    private void deleteFrameBuffers() {
        if (mFrameBuffers != null) {
            for (int[] frameBuffer : mFrameBuffers) {
                deleteFrameBuffer(frameBuffer);
            }
            mFrameBuffers = null;
        }
    }
}
