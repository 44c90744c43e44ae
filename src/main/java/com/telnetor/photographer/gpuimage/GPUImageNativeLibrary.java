package com.telnetor.photographer.gpuimage;

public class GPUImageNativeLibrary {
    static {
        System.loadLibrary("gpuimage-library");
    }

    /**
     * YUV转换成RGBA
     *
     * @param data                      数据
     * @param width                     宽度
     * @param height                    高度
     * @param pixels
     */
    public static native void YUVtoRBGA(byte[] data, int width, int height, int[] pixels);
    public static native void YUVtoARBG(byte[] data, int width, int height, int[] pixels);
}
