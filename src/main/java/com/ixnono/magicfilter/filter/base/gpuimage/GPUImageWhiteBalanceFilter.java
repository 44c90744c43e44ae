/*
 * Moves each pixel toward or away from an overlay blend of itself with a fixed warm tone, by an
 * amount from a 0..100 progress, and clamps the result to 0..1.
 */
package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * White balance: mixes each colour toward its overlay with a warm tone by temperature
 * (-0.5 cooler .. 0.5 warmer, 0 unchanged).
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    /**
     * step picks per channel: below 0.5 the overlay multiplies by twice the warm tone, from 0.5 up
     * it screens with it.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float temperature;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 overlay = mix(2.0 * color.rgb * warmFilter,\n" +
            "            1.0 - 2.0 * (1.0 - color.rgb) * (1.0 - warmFilter), step(0.5, color.rgb));\n" +
            "    gl_FragColor = vec4(clamp(mix(color.rgb, overlay, temperature), 0.0, 1.0), color.a);\n" +
            "}";

    /**
     * Starts at 0, which leaves the picture unchanged until adjust is called.
     */
    private float mTemperature = 0f;
    private int mTemperatureLocation;

    public GPUImageWhiteBalanceFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        mTemperatureLocation = GLES20.glGetUniformLocation(mProgramId, "temperature");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(mTemperatureLocation, mTemperature);
    }

    @Override
    public void adjust(int progress, int type) {
        // Progress 0 gives -0.5, 50 gives 0, 100 gives 0.5, so the colour moves at most halfway
        // toward the warm overlay.
        mTemperature = range(progress, -0.5f, 0.5f);
    }
}
