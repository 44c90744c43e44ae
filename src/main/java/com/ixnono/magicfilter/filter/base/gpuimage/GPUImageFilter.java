package com.ixnono.magicfilter.filter.base.gpuimage;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 filter: draws a texture through its shader program. This base draws the picture
 * unchanged; subclasses give a fragment shader and set their uniforms in onDrawArraysPre. GL calls
 * run on the GL thread only (init, onDraw, destroy); adjust only keeps the value in a field.
 */
public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public static final int NO_TEXTURE = -1;

    /** The whole viewport, as a triangle strip from the bottom left. */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** For the screen: a bitmap's first row (t = 0) goes to the top of the viewport. */
    public static final float[] TEXTURE_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /** For framebuffers: texel (s, t) goes to the same place, so rows keep their order. */
    public static final float[] TEXTURE_NO_FLIP = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mProgramId;
    private int mAttribPosition;
    private int mAttribTextureCoordinate;
    private int mUniformTexture;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /** Builds the program in the current GL context; called again after the context is lost. */
    public void init() {
        mProgramId = loadProgram(mVertexShader, mFragmentShader);
        mAttribPosition = GLES20.glGetAttribLocation(mProgramId, "position");
        mAttribTextureCoordinate = GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate");
        mUniformTexture = GLES20.glGetUniformLocation(mProgramId, "inputImageTexture");
        onInit();
        mIsInitialized = true;
    }

    /** Looks up the subclass's uniforms. */
    protected void onInit() {
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(mProgramId);
    }

    /**
     * Sets the filter's parameter from a 0..100 progress, 50 leaving the picture unchanged. type
     * (as in MagicFilterFactory) matters only to a filter made of several.
     */
    public void adjust(int progress, int type) {
    }

    /** Draws textureId into the bound framebuffer and viewport. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mProgramId);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mUniformTexture, 0);
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mAttribPosition);
        GLES20.glDisableVertexAttribArray(mAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets the subclass's uniforms from its fields, before each draw. */
    protected void onDrawArraysPre() {
    }

    /** progress 0..100 onto start..end. */
    protected static float range(int progress, float start, float end) {
        return start + (end - start) * progress / 100f;
    }

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A new texture with linear filtering and edge clamping, left bound. */
    public static int genTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /** A framebuffer drawing into a new texture of this size, left bound: {framebuffer, texture}. */
    public static int[] genFrameBuffer(int width, int height) {
        int texture = genTexture();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        return new int[]{frameBuffers[0], texture};
    }

    public static void deleteFrameBuffer(int[] frameBuffer) {
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        GLES20.glDeleteTextures(1, frameBuffer, 1);
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The program keeps what it needs of the shaders once linked.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            throw new RuntimeException("shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
