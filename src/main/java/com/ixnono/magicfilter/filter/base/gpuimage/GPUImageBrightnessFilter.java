/*
 * Adds one uniform amount to the red, green and blue of each pixel, leaving alpha, with the amount
 * taken from a 0..100 progress.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * Adds brightness (-0.5..0.5, 0 unchanged) to each colour.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";

    private float mBrightness = 0f;
    private int mBrightnessLocation;

    public GPUImageBrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        mBrightnessLocation = GLES20.glGetUniformLocation(mProgramId, "brightness");
    }

    @Override
    protected void onDrawArraysPre() {
        // Sent before each draw, so an adjust made between frames shows on the next one.
        GLES20.glUniform1f(mBrightnessLocation, mBrightness);
    }

    @Override
    public void adjust(int progress, int type) {
        // range maps linearly: progress 0 gives -0.5, 50 gives 0 and leaves the picture unchanged,
        // 100 gives 0.5.
        mBrightness = range(progress, -0.5f, 0.5f);
    }
}
