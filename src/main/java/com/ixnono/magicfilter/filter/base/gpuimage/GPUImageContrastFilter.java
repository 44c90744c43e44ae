/*
 * Stretches or squeezes each colour around mid grey 0.5 by a factor taken from a 0..100 progress,
 * leaving alpha.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * Scales each colour away from mid grey by contrast (0.5..1.5, 1 unchanged).
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";

    /**
     * Starts at 1, which leaves the picture unchanged until adjust is called.
     */
    private float mContrast = 1f;
    private int mContrastLocation;

    public GPUImageContrastFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        mContrastLocation = GLES20.glGetUniformLocation(mProgramId, "contrast");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(mContrastLocation, mContrast);
    }

    @Override
    public void adjust(int progress, int type) {
        // Progress 0 gives 0.5, 50 gives 1, 100 gives 1.5; at 1.5 a channel of 0.8 becomes (0.8 -
        // 0.5) * 1.5 + 0.5 = 0.95.
        mContrast = range(progress, 0.5f, 1.5f);
    }
}
