/*
 * Blends each pixel between its luminance grey and its own colour by a factor from a 0..100
 * progress; factors above 1 push colours further from grey.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * Mixes each colour with its luminance grey by saturation (0 grey .. 2, 1 unchanged).
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 grey = vec3(dot(color.rgb, luminanceWeighting));\n" +
            "    gl_FragColor = vec4(mix(grey, color.rgb, saturation), color.a);\n" +
            "}";

    /**
     * Starts at 1, which leaves the picture unchanged until adjust is called.
     */
    private float mSaturation = 1f;
    private int mSaturationLocation;

    public GPUImageSaturationFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        mSaturationLocation = GLES20.glGetUniformLocation(mProgramId, "saturation");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(mSaturationLocation, mSaturation);
    }

    @Override
    public void adjust(int progress, int type) {
        // Progress 0 gives 0 (all grey), 50 gives 1, 100 gives 2, where mix goes past the colour:
        // a channel of 0.6 with grey 0.4 becomes 0.4 + (0.6 - 0.4) * 2 = 0.8.
        mSaturation = range(progress, 0f, 2f);
    }
}
