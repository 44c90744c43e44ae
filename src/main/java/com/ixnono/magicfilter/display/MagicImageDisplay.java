package com.ixnono.magicfilter.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.filter.factory.MagicFilterFactory;
import com.ixnono.magicfilter.utils.SaveTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a picture through the current filter on a GLSurfaceView, drawn on demand. The filter's
 * parameter lives in a Java field, so adjustFilter works at once; GL work runs on the GL thread
 * (in the renderer's callbacks or queued events) and only once a surface has been created.
 */
public class MagicImageDisplay implements GLSurfaceView.Renderer {

    private final Context mContext;
    private final GLSurfaceView mGLSurfaceView;
    /** Draws the picture as it is while no filter is chosen. */
    private final GPUImageFilter mNoFilter = new GPUImageFilter();
    private final FloatBuffer mCubeBuffer = GPUImageFilter.toBuffer(GPUImageFilter.CUBE);
    private final FloatBuffer mScreenTextureBuffer = GPUImageFilter.toBuffer(GPUImageFilter.TEXTURE_FLIPPED);
    private final FloatBuffer mSaveTextureBuffer = GPUImageFilter.toBuffer(GPUImageFilter.TEXTURE_NO_FLIP);
    private volatile GPUImageFilter mFilter;
    /** The working picture; saveImage replaces it with the adjusted one. */
    private volatile Bitmap mBitmap;
    /** The picture held in mTextureId (GL thread only). */
    private Bitmap mTextureBitmap;
    private int mTextureId = GPUImageFilter.NO_TEXTURE;
    private volatile boolean mSurfaceCreated;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public MagicImageDisplay(Context context, GLSurfaceView glSurfaceView) {
        mContext = context;
        mGLSurfaceView = glSurfaceView;
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(this);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mGLSurfaceView.requestRender();
    }

    /** Chooses the filter of this type; its parameter starts unchanged. */
    public void setFilter(int type) {
        final GPUImageFilter old = mFilter;
        mFilter = MagicFilterFactory.getFilters(type, mContext);
        if (old != null) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    old.destroy();
                }
            });
        }
        mGLSurfaceView.requestRender();
    }

    /** progress 0..100 (50 unchanged) to the current filter's parameter of this type. */
    public void adjustFilter(int progress, int type) {
        if (mFilter != null) {
            mFilter.adjust(progress, type);
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * Draws the current adjustment into the working picture, so it stays when the next filter is
     * chosen. Queued now, it runs before the events setFilter queues after it.
     */
    public void saveImage() {
        final GPUImageFilter filter = mFilter;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Without a surface there is no GL context to draw in: the picture stays as it is.
                if (mSurfaceCreated && filter != null) {
                    mBitmap = drawToBitmap(filter);
                }
            }
        });
    }

    /** Saves the adjusted picture as a JPEG in file; listener gets the path on the main thread. */
    public void savaImage(final File file, final SaveTask.onPictureSaveListener listener) {
        // No surface yet, or none ever (Robolectric's GLSurfaceView never makes one, though it runs
        // queued events): nothing can be drawn through GL, so the working picture is saved as it is.
        if (!mSurfaceCreated) {
            new SaveTask(file, listener).execute(mBitmap);
            return;
        }
        final GPUImageFilter filter = mFilter;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = filter != null ? drawToBitmap(filter) : mBitmap;
                mGLSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        new SaveTask(file, listener).execute(bitmap);
                    }
                });
            }
        });
    }

    public void onPause() {
        // The surface and its GL context go with the pause; onSurfaceCreated follows the resume.
        mSurfaceCreated = false;
        mGLSurfaceView.onPause();
    }

    public void onResume() {
        mGLSurfaceView.onResume();
    }

    public void onDestroy() {
        final GPUImageFilter filter = mFilter;
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mNoFilter.destroy();
                if (filter != null) {
                    filter.destroy();
                }
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // A new context: programs and textures of an earlier one are gone.
        mTextureBitmap = null;
        mTextureId = GPUImageFilter.NO_TEXTURE;
        mNoFilter.init();
        if (mFilter != null) {
            mFilter.init();
        }
        mSurfaceCreated = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mBitmap == null) {
            return;
        }
        GPUImageFilter filter = prepare(mFilter);
        Bitmap bitmap = mTextureBitmap;
        // The whole picture, centred, keeping its aspect.
        float scale = Math.min((float) mSurfaceWidth / bitmap.getWidth(),
                (float) mSurfaceHeight / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        GLES20.glViewport((mSurfaceWidth - width) / 2, (mSurfaceHeight - height) / 2, width, height);
        filter.onDraw(mTextureId, mCubeBuffer, mScreenTextureBuffer);
    }

    /** Loads the working picture into the texture and builds the filter if needed (GL thread). */
    private GPUImageFilter prepare(GPUImageFilter filter) {
        if (mTextureBitmap != mBitmap) {
            if (mTextureId == GPUImageFilter.NO_TEXTURE) {
                mTextureId = GPUImageFilter.genTexture();
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            mTextureBitmap = mBitmap;
        }
        if (filter == null) {
            filter = mNoFilter;
        }
        if (!filter.isInitialized()) {
            filter.init();
        }
        return filter;
    }

    /** The working picture drawn through filter at its own size (GL thread). */
    private Bitmap drawToBitmap(GPUImageFilter filter) {
        prepare(filter);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] frameBuffer = GPUImageFilter.genFrameBuffer(width, height);
        GLES20.glViewport(0, 0, width, height);
        // Rows keep their order, so the first row read is the picture's top.
        filter.onDraw(mTextureId, mCubeBuffer, mSaveTextureBuffer);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GPUImageFilter.deleteFrameBuffer(frameBuffer);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(pixels);
        return result;
    }
}
