// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

/**
 * Draws the second picture (set with setBitmap) over the input, as far as the second picture is
 * opaque.
 */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a), base.a);\n" +
            "}";

    public GPUImageNormalBlendFilter() {
        super(FRAGMENT_SHADER);
    }
}
