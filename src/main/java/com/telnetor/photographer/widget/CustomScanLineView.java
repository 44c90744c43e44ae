/*
 * Draws a thin bar along the top of the view, full width and scanLineHeight pixels tall, with a
 * gradient that fades in from transparent at both ends. The paint is configured once in init, and
 * the shader is rebuilt on every draw so it follows the current width.
 */
package com.telnetor.photographer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telnetor.common.util.UIUtils;

/**
 * 扫描条控件，提供渐变的显示效果
 *
 */
public class CustomScanLineView extends View {

    Context context;
    /**
     * Height of the drawn bar; init always overwrites this default.
     */
    private int	scanLineHeight = 5;
    private Paint scanPaint;
    private Shader linearShader;

    public CustomScanLineView(Context context) {
        super(context);
        init(context);
    }

    public CustomScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScanLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private void init(Context context) {
    	scanLineHeight = UIUtils.dipToPx(context, 3.0f);
        this.context		= context;

        scanPaint = new Paint();
        scanPaint.setAntiAlias(true);
        scanPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        // The stops keep full color between 15% and 85% of the width; at width 200 that is x=30 to
        // x=170.
        linearShader = new LinearGradient(0, 0, width, scanLineHeight, new int[]{0x00FFFFFF,0xDD08D1BD,0xDD08D1BD,0x00FFFFFF}, new float[]{0.0f,0.15f,0.85f,1.0f}, Shader.TileMode.CLAMP);
        scanPaint.setShader(linearShader);

        // Only the top strip is painted, so any view height above scanLineHeight stays empty.
        canvas.drawRect(0, 0, width, scanLineHeight, scanPaint);
    }
}
