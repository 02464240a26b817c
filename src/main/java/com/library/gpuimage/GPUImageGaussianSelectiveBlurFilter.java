/*
 * Blurs selectively: a Gaussian blur pass feeds a two-input shader that keeps the sharp image
 * inside a circle and mixes toward the blurred image, optionally tinted white, outside it. onInit
 * looks up the mix shader's uniform locations and onInitialized pushes the stored field values
 * into them. The setters update a field and its uniform together, so values set before
 * initialization still reach the shader later. onDraw runs the group, then binds the blur output
 * as the mix filter's second texture and draws the mix filter with the original texture.
 */
package com.library.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GPUImageGaussianSelectiveBlurFilter extends GPUImageFilterGroup implements ICopyFilter{
    public static final float DEFAULT_WHITE_MASK_WEIGHT = 0.85f;

    /**
     * Radius, centre and edge width are in texture coordinates. With the defaults, pixels closer
     * than 0.2 to the centre stay sharp, pixels farther than 0.5 are fully blurred, and the
     * smoothstep blends the ring between them.
     */
    private float excludeCircleRadius = 0.5f;
    private float excludeCircleX = 0.5f;
    private float excludeCircleY = 0.5f;
    private float excludeBlurSize = 0.3f;
    private float aspectRatio = 1.0f;
    /**
     * 0 gives the plain blur outside the circle and 1 gives solid white.
     */
    private float whiteMaskWeight = 0.0f;
    private float blurSize = 2.0f;
    private GPUImageGaussianBlurFilter blurFilter;
    private GPUImageTwoInputFilter selectiveBlurFilter;

    /**
     * These are valid only after onInit, which is why onInitialized re-sends every stored value.
     */
    private int excludeCircleRadiusLocation;
    private int excludeCirclePointLocation;
    private int excludeBlurSizeLocation;
    private int aspectRatioLocation;
    private int whiteMaskWeightLocation;

    public GPUImageGaussianSelectiveBlurFilter() {
        super();

        blurFilter = new GPUImageGaussianBlurFilter();
        addFilter(blurFilter);

        // Mixes the sharp image with the (optionally whitened) blurred one outside the exclude circle
        String fragmentShader = " varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2; \n" +
                " \n" +
                " uniform lowp float excludeCircleRadius;\n" +
                " uniform lowp vec2 excludeCirclePoint;\n" +
                " uniform lowp float excludeBlurSize;\n" +
                " uniform highp float aspectRatio;\n" +
                " uniform lowp float whiteMaskWeight;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     lowp vec4 whiteMaskColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                "     \n" +
                "     highp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, (textureCoordinate2.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
                "     highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n" +
                "     \n" +
                "     lowp vec4 tempColor = mix(blurredImageColor, whiteMaskColor, whiteMaskWeight);\n" +
                "     gl_FragColor = mix(sharpImageColor, tempColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n" +
                " }";
        selectiveBlurFilter = new GPUImageTwoInputFilter(fragmentShader);
        addFilter(selectiveBlurFilter);
    }

    @Override
    public void onInit() {
        super.onInit();
        // super.onInit runs first so that the child programs exist before their uniforms are
        // queried.
        excludeCircleRadiusLocation = GLES20.glGetUniformLocation(selectiveBlurFilter.getProgram(), "excludeCircleRadius");
        excludeCirclePointLocation = GLES20.glGetUniformLocation(selectiveBlurFilter.getProgram(), "excludeCirclePoint");
        excludeBlurSizeLocation = GLES20.glGetUniformLocation(selectiveBlurFilter.getProgram(), "excludeBlurSize");
        aspectRatioLocation = GLES20.glGetUniformLocation(selectiveBlurFilter.getProgram(), "aspectRatio");
        whiteMaskWeightLocation = GLES20.glGetUniformLocation(selectiveBlurFilter.getProgram(), "whiteMaskWeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        selectiveBlurFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
        float position[] = {excludeCircleX, excludeCircleY};
        selectiveBlurFilter.setFloatVec2(excludeCirclePointLocation, position);
        selectiveBlurFilter.setFloat(excludeBlurSizeLocation, excludeBlurSize);
        selectiveBlurFilter.setFloat(aspectRatioLocation, aspectRatio);
        selectiveBlurFilter.setFloat(whiteMaskWeightLocation, whiteMaskWeight);
        blurFilter.setBlurSize(blurSize);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Scales distances along y around 0.5 in the shader, so the circle stays round on
        // non-square output. For example, 1080x1920 gives about 1.78.
        aspectRatio = (float) height / width;
        setAspectRatio(aspectRatio);
        // Texel offsets depend on the output size, so they are rebuilt here.
        blurFilter.initTexelOffsets();
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        blurFilter.setBlurSize(blurSize);
        // Recomputing the offsets is deferred to the draw thread through runOnDraw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                blurFilter.initTexelOffsets();
            }
        });
    }

    public void setWhiteMaskWeight(float weight) {
        whiteMaskWeight = weight;
        selectiveBlurFilter.setFloat(whiteMaskWeightLocation, whiteMaskWeight);
    }

    /**
     * The radius is multiplied and then clamped to between 0.2 and 0.8. For example, 0.5 with a
     * scale of 2 gives 1.0, which is clamped to 0.8.
     */
    public void scaleExcludeRadius(float scale) {
        excludeCircleRadius *= scale;
        if (excludeCircleRadius < 0.2f) {
            excludeCircleRadius = 0.2f;
        }
        if(excludeCircleRadius > 0.8f) {
            excludeCircleRadius = 0.8f;
        }
        selectiveBlurFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
    }

    public void reset() {
        excludeCircleRadius = 0.5f;
        excludeCircleX = 0.5f;
        excludeCircleY = 0.5f;
        excludeBlurSize = 0.3f;
        // The aspect ratio returns to 1 until the next onOutputSizeChanged computes it again.
        aspectRatio = 1.0f;
        whiteMaskWeight = 0.0f;
        blurSize = 2.0f;

        selectiveBlurFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
        float position[] = {excludeCircleX, excludeCircleY};
        selectiveBlurFilter.setFloatVec2(excludeCirclePointLocation, position);
        selectiveBlurFilter.setFloat(excludeBlurSizeLocation, excludeBlurSize);
        selectiveBlurFilter.setFloat(aspectRatioLocation, aspectRatio);
        selectiveBlurFilter.setFloat(whiteMaskWeightLocation, whiteMaskWeight);

        blurFilter.setBlurSize(blurSize);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                blurFilter.initTexelOffsets();
            }
        });
    }

    public void setExcludeCirclePoint(float x, float y) {
        excludeCircleX = x;
        excludeCircleY = y;
        float position[] = {excludeCircleX, excludeCircleY};
        selectiveBlurFilter.setFloatVec2(excludeCirclePointLocation, position);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        selectiveBlurFilter.setFloat(aspectRatioLocation, aspectRatio);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // The mix pass needs an earlier filter's framebuffer texture, so fewer than two textures
        // means nothing more is drawn.
        if (mFrameBufferTextures == null || mFrameBufferTextures.length <= 1) {
            return;
        }
        // The texture just before the mix filter's index in the merged list is the blur output,
        // and it becomes the blurred second input.
        selectiveBlurFilter.setFilterSourceTexture2(mFrameBufferTextures[getMergedFilters().indexOf(selectiveBlurFilter) - 1]);
        selectiveBlurFilter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public GPUImageFilter copy() {
        // The copy takes the radius, centre, edge width and blur size. whiteMaskWeight and
        // aspectRatio start at 0 and 1 until they are set or the output size changes.
        GPUImageGaussianSelectiveBlurFilter filter = new GPUImageGaussianSelectiveBlurFilter();
        filter.excludeCircleRadius = excludeCircleRadius;
        filter.excludeCircleX = excludeCircleX;
        filter.excludeCircleY = excludeCircleY;
        filter.excludeBlurSize = excludeBlurSize;
        filter.blurSize = blurSize;
        return filter;
    }
}
