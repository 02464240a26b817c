// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

import java.nio.FloatBuffer;

/**
 * A filter is a shader program plus its values. onInit, onInitialized, onOutputSizeChanged and
 * onDraw are the hooks the GL renderer calls on its thread; with no renderer here nothing calls
 * them, and uniform uploads (setFloat, setFloatVec2) have no program to go to.
 */
public class GPUImageFilter {
    static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    // Stays 0: no program is ever linked here.
    private int mGLProgId;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    public void destroy() {
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * The fork queues the task for the GL thread's next draw. There is no GL thread here, so it
     * runs at once.
     */
    protected void runOnDraw(Runnable runnable) {
        runnable.run();
    }

    protected void setFloat(int location, float floatValue) {
    }

    protected void setFloatVec2(int location, float[] arrayValue) {
    }
}
