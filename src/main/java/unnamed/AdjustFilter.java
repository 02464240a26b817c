/*
 * Applies five colour adjustments in one shader pass. The vertex shader hands each fragment its
 * own texture coordinate and those of its four one-texel neighbours. The fragment shader sharpens,
 * then shifts brightness, scales contrast, mixes saturation and fades, clamping the result and
 * keeping alpha. Setters store the bar progress and push the mapped float to its uniform. onInit
 * looks the uniform locations up, onInitialized pushes the stored values again, and
 * onOutputSizeChanged sets the texel step that spaces the neighbour samples.
 */
package unnamed;

import android.opengl.GLES20;

import com.library.gpuimage.GPUImageFilter;

/**
 * The adjust tool's filter. It keeps the five values of the adjust bar as seek-bar progress
 * 0..100 and maps them onto its shader: brightness, contrast and saturation are unchanged at 50,
 * sharpness and faint (a fade that lifts the shadows) at 0.
 */
public class AdjustFilter extends GPUImageFilter {
    /**
     * Neutral progress values: the fields below start at them and isModified compares against
     * them.
     */
    private static final int DEFAULT_BRIGHTNESS = 50;
    private static final int DEFAULT_CONTRAST = 50;
    private static final int DEFAULT_SATURATION = 50;
    private static final int DEFAULT_SHARPNESS = 0;
    private static final int DEFAULT_FAINT = 0;

    // Passes the four neighbour pixels on for sharpening.
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    vec2 widthStep = vec2(texelWidth, 0.0);\n" +
            "    vec2 heightStep = vec2(0.0, texelHeight);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    leftTextureCoordinate = textureCoordinate - widthStep;\n" +
            "    rightTextureCoordinate = textureCoordinate + widthStep;\n" +
            "    topTextureCoordinate = textureCoordinate + heightStep;\n" +
            "    bottomTextureCoordinate = textureCoordinate - heightStep;\n" +
            "}";

    /**
     * The order matters. Sharpening runs on the raw texel, so brightness and contrast act on the
     * sharpened colour, and values may leave 0..1 until the final clamp. Sharpening is color +
     * s*(4*color - neighbours). A flat area with four equal neighbours stays unchanged, while a
     * 0.6 pixel beside four 0.4 pixels at s=1 becomes 0.6*5 - 1.6 = 1.4, clamped to 1.0.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float brightness;\n" +
            "uniform float contrast;\n" +
            "uniform float saturation;\n" +
            "uniform float sharpness;\n" +
            "uniform float faint;\n" +
            "\n" +
            "const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 neighbours = texture2D(inputImageTexture, leftTextureCoordinate).rgb\n" +
            "            + texture2D(inputImageTexture, rightTextureCoordinate).rgb\n" +
            "            + texture2D(inputImageTexture, topTextureCoordinate).rgb\n" +
            "            + texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
            "    vec3 rgb = color.rgb * (1.0 + 4.0 * sharpness) - neighbours * sharpness;\n" +
            "    rgb = rgb + vec3(brightness);\n" +
            "    rgb = (rgb - vec3(0.5)) * contrast + vec3(0.5);\n" +
            "    rgb = mix(vec3(dot(rgb, luminanceWeighting)), rgb, saturation);\n" +
            "    rgb = rgb * (1.0 - 0.3 * faint) + vec3(0.3 * faint);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    /**
     * These hold the progress as given, not the shader value, so the getters return what the bar
     * shows.
     */
    private int brightness = DEFAULT_BRIGHTNESS;
    private int contrast = DEFAULT_CONTRAST;
    private int saturation = DEFAULT_SATURATION;
    private int sharpness = DEFAULT_SHARPNESS;
    private int faint = DEFAULT_FAINT;

    /**
     * Uniform handles, 0 until onInit reads them from the linked program.
     */
    private int brightnessLocation;
    private int contrastLocation;
    private int saturationLocation;
    private int sharpnessLocation;
    private int faintLocation;
    private int texelWidthLocation;
    private int texelHeightLocation;

    public AdjustFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // The program must exist before its uniform locations can be looked up.
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        faintLocation = GLES20.glGetUniformLocation(getProgram(), "faint");
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The values may have been set before the program existed.
        setBrightness(brightness);
        setContrast(contrast);
        setSaturation(saturation);
        setSharpness(sharpness);
        setFaint(faint);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates. At a width of 1080 this is about 0.000926, so each
        // neighbour sample sits exactly one pixel away.
        setFloat(texelWidthLocation, 1.0f / width);
        setFloat(texelHeightLocation, 1.0f / height);
    }

    public int getBrightness() {
        return brightness;
    }

    /**
     * 0..100 adds -0.5..0.5 to each colour channel.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        // Example: progress 80 gives (80-50)/100 = 0.3 added to each channel.
        setFloat(brightnessLocation, (brightness - 50) / 100.0f);
    }

    public int getContrast() {
        return contrast;
    }

    /**
     * 0..100 scales the distance from mid grey by 0.5..1.5.
     */
    public void setContrast(int contrast) {
        this.contrast = contrast;
        // At 50 the factor is 1.0, which leaves the image unchanged; at 0 it is 0.5, which halves
        // each channel's distance from 0.5.
        setFloat(contrastLocation, 0.5f + contrast / 100.0f);
    }

    public int getSaturation() {
        return saturation;
    }

    /**
     * 0..100 goes from grey (0) through unchanged (50) to doubled colour (100).
     */
    public void setSaturation(int saturation) {
        this.saturation = saturation;
        // At 50 the mix factor is 1.0, which keeps the colour; 100 gives 2.0, which pushes the
        // colour away from its grey luminance.
        setFloat(saturationLocation, saturation / 50.0f);
    }

    public int getSharpness() {
        return sharpness;
    }

    /**
     * 0..100 adds 0..1 times the difference to the four neighbour pixels.
     */
    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
        // At 0 the sharpening term drops out: color*(1+0) - neighbours*0.
        setFloat(sharpnessLocation, sharpness / 100.0f);
    }

    public int getFaint() {
        return faint;
    }

    /**
     * 0..100 lifts black up to 0.3 and squeezes the other levels in between.
     */
    public void setFaint(int faint) {
        this.faint = faint;
        // Example: 50 gives 0.5, so black becomes 0.15 and white stays 1.0.
        setFloat(faintLocation, faint / 100.0f);
    }

    /**
     * True while any value differs from its unchanged setting.
     */
    public boolean isModified() {
        // Setting every bar back to its default, for example contrast back to 50, makes this false
        // again.
        return brightness != DEFAULT_BRIGHTNESS
                || contrast != DEFAULT_CONTRAST
                || saturation != DEFAULT_SATURATION
                || sharpness != DEFAULT_SHARPNESS
                || faint != DEFAULT_FAINT;
    }
}
