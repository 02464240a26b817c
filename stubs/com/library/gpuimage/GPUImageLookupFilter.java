// Stand-in for the app's GPUImage fork (an OpenGL renderer; no GL here): keeps shaders, bitmaps and values; rendering gives the picture back unchanged.
package com.library.gpuimage;

/**
 * Recolours the input through a 512x512 lookup table (8x8 tiles of 64x64, set with setBitmap).
 * The filter value is the strength, from 0 (input unchanged) to 1 (table colours only).
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float blue = color.b * 63.0;\n" +
            "    highp vec2 tile1;\n" +
            "    tile1.y = floor(floor(blue) / 8.0);\n" +
            "    tile1.x = floor(blue) - tile1.y * 8.0;\n" +
            "    highp vec2 tile2;\n" +
            "    tile2.y = floor(ceil(blue) / 8.0);\n" +
            "    tile2.x = ceil(blue) - tile2.y * 8.0;\n" +
            "    highp vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    lowp vec4 color1 = texture2D(inputImageTexture2, tile1 * 0.125 + inTile);\n" +
            "    lowp vec4 color2 = texture2D(inputImageTexture2, tile2 * 0.125 + inTile);\n" +
            "    lowp vec4 lookedUp = mix(color1, color2, fract(blue));\n" +
            "    gl_FragColor = mix(color, vec4(lookedUp.rgb, color.a), intensity);\n" +
            "}";

    private float mIntensity = 1.0f;
    private int mIntensityLocation;

    public GPUImageLookupFilter() {
        super(FRAGMENT_SHADER);
    }

    public float getMinValue() {
        return 0.0f;
    }

    public float getMaxValue() {
        return 1.0f;
    }

    public float getFilterValue() {
        return mIntensity;
    }

    public void setFilterValue(float value) {
        mIntensity = value;
        setFloat(mIntensityLocation, mIntensity);
    }
}
