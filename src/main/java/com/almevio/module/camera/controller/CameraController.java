/*
 * Wraps one legacy Android Camera device. It opens the camera, reads its capabilities into fields,
 * chooses picture, preview and video sizes for a requested aspect ratio, and forwards preview,
 * focus, flash and capture calls. applyRotationAndRatio drives setup in a fixed order:
 * prepareSizeLists reads the parameters and builds the size lists, the display orientation is set,
 * then updateSizesForRatio picks sizes and writes them to the camera. The selection steps share
 * pictureSizeIndex and pictureAspectRatio, so they must run in that order. Every parameter change
 * reads through getCameraParameters, which retries and can fall back to the last good Parameters,
 * and writes through applyParameters. After construction, every call that reaches the Camera
 * object goes through a synchronized method, and nothing here reopens the camera after release.
 */
package com.almevio.module.camera.controller;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.app.OneApplication;
import com.selnorex.utils.DeviceUtil;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import unnamed.CameraHelper;
import unnamed.NamedCameraSize;

public class CameraController {
    /**
     * Tag for every log call in this class, assigned in the static block at the end.
     */
    private static final String logTag;
    private Camera camera = null;
    private int cameraId;
    /**
     * Last Parameters read successfully. getCameraParameters returns it when a retry also fails,
     * and release clears it.
     */
    private Parameters lastParameters;
    /**
     * Orientation in degrees last computed by setDisplayOrientation, 0 until it first runs.
     */
    private int displayOrientation = 0;
    private CameraInfo cameraInfo = new CameraInfo();
    private String deviceName = null;
    /**
     * Height divided by width of the chosen picture size, e.g. 3000 / 4000 = 0.75.
     * chooseVideoSizeIndex compares video entries against it, so it must be set before that method
     * runs.
     */
    private float pictureAspectRatio;
    private boolean zoomSupported = false;
    private int maxZoom = 0;
    private List<Integer> zoomRatios = null;
    private boolean faceDetectionSupported = false;
    /**
     * pictureSizes, videoSizes and previewSizes stay null until readCameraParameters rebuilds them
     * as fresh lists of CameraSize copies.
     */
    private List<CameraSize> pictureSizes = null;
    private List<CameraSize> videoSizes = null;
    private CameraSize previewSize;
    private List<CameraSize> previewSizes = null;
    private boolean previewFpsSupported = false;
    /**
     * Filled by getPreviewFpsRange with the minimum and maximum of the range. It is only
     * meaningful when previewFpsSupported is true.
     */
    private int[] previewFpsRange = new int[2];
    private List<String> flashModes = null;
    private List<String> focusModes = null;
    private List<String> whiteBalanceModes = null;
    private List<String> isoValues = null;
    private int maxFocusAreas = 0;
    private boolean autoExposureLockSupported = false;
    private boolean videoStabilizationSupported = false;
    private int minExposureCompensation = 0;
    private int maxExposureCompensation = 0;
    private float exposureCompensationStep = 0.0F;
    private boolean shutterSoundDisablable = false;
    /**
     * -1 means no picture size has been chosen yet. selectSizeForRatio only searches while the
     * value is -1, and calculateBestPictureSize resets it before its own search.
     */
    private int pictureSizeIndex = -1;
    /**
     * Video sizes paired with profile quality names by buildSizesFromProfiles. videoSizeIndex
     * points into this list.
     */
    private List<NamedCameraSize> videoSizeEntries;
    /**
     * Index chosen by chooseVideoSizeIndex; it is -1 when videoSizeEntries is empty.
     */
    private int videoSizeIndex;

    public CameraController(int cameraId) {
        this.cameraId = cameraId;
        // The id is clamped before use. An id outside 0 to number-of-cameras minus 1 is stored as
        // 0, and open and getCameraInfo below read that stored id.
        if (this.cameraId < 0 || this.cameraId >= CameraHelper.getNumberOfCameras()) {
            this.cameraId = 0;
        }

        // The null check turns a null return into a RuntimeException as well, so a controller that
        // finishes construction holds a non-null camera and a filled cameraInfo.
        this.camera = Camera.open(this.cameraId);
        if (this.camera == null) {
            throw new RuntimeException();
        } else {
            Camera.getCameraInfo(this.cameraId, this.cameraInfo);
        }
    }

    /**
     * Entry point for size setup. prepareSizeLists must fill the size lists and videoSizeEntries
     * before updateSizesForRatio reads them. ratio is compared with camera height over width, e.g.
     * 0.75 for a 4:3 frame such as 1440x1080.
     */
    public void applyRotationAndRatio(int displayRotationIndex, double ratio) {
        this.prepareSizeLists();
        this.setDisplayRotationIndex(displayRotationIndex);
        this.updateSizesForRatio(ratio);
    }

    /**
     * On tablets the picture size closest in area to the screen is used; other devices go through
     * selectSizeForRatio. chooseVideoSizeIndex runs after the picture choice because it reads
     * pictureAspectRatio.
     */
    private void updateSizesForRatio(double ratio) {
        boolean isTabletDevice = false;
        if (DeviceUtil.isTablet()) {
            isTabletDevice = true;
        }

        if (isTabletDevice) {
            this.calculateBestPictureSize(ratio);
        } else {
            this.selectSizeForRatio(ratio);
        }

        this.chooseVideoSizeIndex(ratio);
        this.calculateBestPreviewSize(ratio, isTabletDevice);
        // Both chosen sizes are pushed to the camera here. pictureSizeIndex must not be -1 and
        // previewSize must be set by this point, which needs non-empty picture and preview lists.
        this.setPictureSize(this.pictureSizes.get(this.pictureSizeIndex).width, this.pictureSizes.get(this.pictureSizeIndex).height);
        this.setPreviewSize(this.previewSize.width, this.previewSize.height);
    }

    /**
     * Picks the preview size whose area is closest to the screen width times the height implied by
     * ratio. Candidates must have a height/width within 0.05 of ratio and a width of at least the
     * screen width. When no candidate qualifies, it falls back to the closest area over all
     * preview sizes and ignores ratio. previewSizes must hold at least one entry, since
     * previewSize is read right after.
     */
    private void calculateBestPreviewSize(double ratio, boolean isTabletDevice) {
        int screenWidth = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
        if (isTabletDevice) {
            // On a tablet the width shrinks by 1.25, and the derived height shrinks again by 1.25.
            // For example, width 1600 with ratio 0.75 gives 1280, then (int)(1706 / 1.25) = 1364,
            // for a target area of 1,745,920.
            screenWidth = (int) ((double)screenWidth / 1.25D);
        }

        // Phone example: width 1080 with ratio 0.75 gives height 1440 and a target area of
        // 1,555,200.
        int heightForRatio = (int) ((double)(1.0F * (float) screenWidth) / ratio);
        if (isTabletDevice) {
            heightForRatio = (int) ((double) heightForRatio / 1.25D);
        }

        List<CameraSize> matchingSizes = new ArrayList<>();
        for (CameraSize cameraSize : this.previewSizes) {
            // The test is written as not greater than 0.05, so a difference of exactly 0.05 still
            // matches. Continuing the example, 1440x1080 has ratio 0.75 and width 1440 >= 1080,
            // with an area difference of 0, so it beats 1280x960, whose difference is 326,400.
            if (!(Math.abs((double) cameraSize.height / (double) cameraSize.width - ratio) > 0.05D) && cameraSize.width >= screenWidth) {
                matchingSizes.add(cameraSize);
            }
        }

        CameraSize bestSize = null;
        int targetArea;
        if (matchingSizes.size() > 0) {
            double minDifference = Double.MAX_VALUE;
            for (CameraSize cameraSize : matchingSizes) {
                targetArea = screenWidth * heightForRatio;
                // Only a strictly smaller difference replaces the best, so on a tie the earlier
                // size in the list is kept.
                if (Math.abs(cameraSize.height * cameraSize.width - targetArea) < minDifference) {
                    minDifference = Math.abs(cameraSize.height * cameraSize.width - targetArea);
                    bestSize = cameraSize;
                }
            }
        }

        // Fallback when no size passed the ratio and width filter: closest area over the whole
        // preview list.
        if (bestSize == null) {
            double minDifference = Long.MAX_VALUE;
            for (CameraSize cameraSize : this.previewSizes) {
                targetArea = screenWidth * heightForRatio;
                if (Math.abs(cameraSize.height * cameraSize.width - targetArea) < minDifference) {
                    minDifference = Math.abs(cameraSize.height * cameraSize.width - targetArea);
                    bestSize = cameraSize;
                }
            }
        }

        this.previewSize = bestSize;
        LogUtils.d(logTag, "calculateBestMatchPreviewSize: " + previewSize.width + ", " + previewSize.height);
    }

    /**
     * Uses the same area-closest search as calculateBestPreviewSize, but over picture sizes and
     * without the tablet shrink. The winner is then located by reference in pictureSizes to set
     * pictureSizeIndex and pictureAspectRatio.
     */
    private void calculateBestPictureSize(double ratio) {
        int screenWidth = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
        int heightForRatio = (int) ((double)(1.0F * (float) screenWidth) / ratio);

        List<CameraSize> matchingSizes = new ArrayList<>();
        for (CameraSize cameraSize : this.pictureSizes) {
            if (!(Math.abs((double) cameraSize.height / (double) cameraSize.width - ratio) > 0.05D) && cameraSize.width >= screenWidth) {
                matchingSizes.add(cameraSize);
            }
        }

        CameraSize bestSize = null;
        int targetArea;
        if (matchingSizes.size() > 0) {
            double minDifference = Double.MAX_VALUE;
            for (CameraSize cameraSize : matchingSizes) {
                targetArea = screenWidth * heightForRatio;
                if (Math.abs(cameraSize.height * cameraSize.width - targetArea) < minDifference) {
                    minDifference = Math.abs(cameraSize.height * cameraSize.width - targetArea);
                    bestSize = cameraSize;
                }
            }
        }

        if (bestSize == null) {
            double minDifference = Long.MAX_VALUE;
            for (CameraSize cameraSize : this.pictureSizes) {
                targetArea = screenWidth * heightForRatio;
                if (Math.abs(cameraSize.height * cameraSize.width - targetArea) < minDifference) {
                    minDifference = Math.abs(cameraSize.height * cameraSize.width - targetArea);
                    bestSize = cameraSize;
                }
            }
        }
        // Counts up from -1 until it reaches the winner by reference, leaving that index. A winner
        // third in the list gives 2.
        pictureSizeIndex = -1;
        for (CameraSize cameraSize1 : pictureSizes) {
            pictureSizeIndex++;
            if (cameraSize1 == bestSize) {
                break;
            }
        }
        pictureAspectRatio = 1.0F * (float) pictureSizes.get(pictureSizeIndex).height / (float) pictureSizes.get(pictureSizeIndex).width;
        LogUtils.d(logTag, "calculateBestMatchPictureSize: " + pictureSizes.get(pictureSizeIndex).width + ", " + pictureSizes.get(pictureSizeIndex).height);
    }

    /**
     * Chooses an entry in videoSizeEntries using pictureAspectRatio and the area 691200. The order
     * of preference is: a ratio-matching entry at least that large, then the ratio-matching entry
     * closest below that area, then the entry closest in area over all entries.
     */
    private void chooseVideoSizeIndex(double ratio) {
        float pictureAspectRatio = this.pictureAspectRatio;
        ArrayList<NamedCameraSize> matchingRatioSizes = new ArrayList<>();
        int nextCameraId = (this.cameraId + 1) % CameraHelper.getNumberOfCameras();
        NamedCameraSize bestSize = null;
        int nextBestSizeIndex = -1;
        NamedCameraSize nextBestSize = null;
        NamedCameraSize defaultSize = null;
        int defaultSizeIndex = -1;
        int bestSizeIndex = -1;

        for (int i = 0; i < this.videoSizeEntries.size(); i++) {
            NamedCameraSize eachSize = this.videoSizeEntries.get(i);
            // difference to the area of 960x720
            int eachBigArea = eachSize.size.getHeight() * eachSize.size.getWidth() - 691200;

            // Entries match when their height/width is within 0.01 of the picture's aspect ratio.
            float size_aspect_ratio = (float) eachSize.size.getHeight() / (float) eachSize.size.getWidth();
            if (Math.abs(pictureAspectRatio - size_aspect_ratio) < 0.01F) {
                if (eachBigArea >= 0) {
                    if (containsSameSize(matchingRatioSizes, eachSize) && (bestSize == null || bestSize.size.getHeight() * bestSize.size.getWidth() < eachSize.size.getWidth() * eachSize.size.getHeight())) {
                        bestSizeIndex = i;
                        bestSize = eachSize;
                    }
                } else if (nextBestSize == null || Math.abs(nextBestSize.size.getHeight() * nextBestSize.size.getWidth() - 691200) > -eachBigArea) {
                    nextBestSizeIndex = i;
                    nextBestSize = eachSize;
                }
            }
            // Every entry, whatever its ratio, competes for the default. 1280x720 (921,600, off by
            // 230,400) beats 1920x1080 (off by 1,382,400).
            if (defaultSize == null || Math.abs(defaultSize.size.getHeight() * defaultSize.size.getWidth() - 691200) > Math.abs(eachBigArea)) {
                defaultSizeIndex = i;
                defaultSize = eachSize;
            }
        }

        // nextBestSizeIndex doubles as the result slot: it is overwritten with bestSizeIndex when
        // a large-enough match exists. The final assignment then uses it whenever any ratio match
        // was found, and the default index otherwise.
        if (bestSize == null) {
            bestSize = nextBestSize;
        } else {
            nextBestSizeIndex = bestSizeIndex;
        }

        this.videoSizeIndex = bestSize == null ? defaultSizeIndex : nextBestSizeIndex;
    }

    /**
     * Returns true only when the list holds an entry with the same width and height as the given
     * size. Null arguments or an empty list give false.
     */
    private boolean containsSameSize(ArrayList<NamedCameraSize> namedCameraSizes, NamedCameraSize namedCameraSize) {
        if (namedCameraSizes != null && namedCameraSize != null) {
            if (namedCameraSizes.size() > 0) {
                Iterator<NamedCameraSize> iterator = namedCameraSizes.iterator();

                NamedCameraSize eachSize;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    eachSize = iterator.next();
                } while (eachSize.size.width != namedCameraSize.size.width || eachSize.size.height != namedCameraSize.size.height);

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Picture selection for non-tablet devices. It only searches while pictureSizeIndex is -1, so
     * later calls keep the earlier choice and only refresh pictureAspectRatio.
     */
    private void selectSizeForRatio(double ratio) {
        if (pictureSizeIndex == -1) {
            int screenWidth = DisplayUtils.getScreenWidth(OneApplication.getAppContext());
            int screenHeight = DisplayUtils.getScreenHeight(OneApplication.getAppContext());
            // The screen aspect here is width over height. When ratio is 0 or below, ratioValue
            // falls back to that same screen aspect.
            float screenAspectRatio = (float) screenWidth * 1.0F / (float) screenHeight;
            float ratioValue = (float) ratio;
            if (ratio <= 0.0D) {
                ratioValue = (float) screenWidth / (float) screenHeight;
            }
            int heightForRatio = (int) ((float) screenWidth / ratioValue);
            int maxMatchingSizeIndex = -1;
            CameraSize maxSize = null;
            CameraSize maxSizeMatchingRatio = null;
            List<CameraSize> sizesMatchingRatio = new ArrayList<>();

            int i;
            CameraSize eachSize;
            float eachAspect;
            for (i = 0; i < this.pictureSizes.size(); ++i) {
                eachSize = this.pictureSizes.get(i);
                eachAspect = (float) eachSize.height / (float) eachSize.width;
                // Three things are tracked per size: sizes within 0.01 of ratioValue, the largest
                // size within 0.01 of the screen aspect, and the largest size overall.
                if (Math.abs(eachAspect - ratioValue) <= 0.01F) {
                    sizesMatchingRatio.add(eachSize);
                }
                if (Math.abs(eachAspect - screenAspectRatio) <= 0.01F && (maxSizeMatchingRatio == null || eachSize.width * eachSize.height > maxSizeMatchingRatio.width * maxSizeMatchingRatio.height)) {
                    maxMatchingSizeIndex = i;
                    maxSizeMatchingRatio = eachSize;
                }
                // The overall maximum becomes the default index. A larger size replaces it only if
                // the newcomer is not square or the current maximum is square. So 4000x4000 cannot
                // displace a 4000x3000 maximum, while 4000x3000 can displace a smaller square.
                if (maxSize == null || ((eachSize.width * eachSize.height > maxSize.width * maxSize.height) && (eachSize.width != eachSize.height || maxSize.width == maxSize.height))) {
                    pictureSizeIndex = i;
                    maxSize = eachSize;
                }
            }

            if (sizesMatchingRatio.size() > 0) {
                // largest area first
                Collections.sort(sizesMatchingRatio, new Comparator<CameraSize>() {
                    @Override
                    public int compare(CameraSize o1, CameraSize o2) {
                        return Integer.compare(o2.width * o2.height, o1.width * o1.height);
                    }
                });
                // Starts at the middle of the descending list and walks toward larger sizes,
                // taking the first area above screenWidth times heightForRatio. If the middle size
                // stays and is below that area, the largest size is used. Example: target
                // 1,555,200 with matches 4000x3000, 3264x2448, 2048x1536, 1600x1200 and 640x480.
                // The walk starts at index 2, and 2048x1536 (3,145,728) exceeds the target, so it
                // is chosen.
                int maxIndex = Math.max(0, sizesMatchingRatio.size() / 2);
                int sanitizedMaxIndex = Math.min(sizesMatchingRatio.size() - 1, maxIndex);
                eachSize = sizesMatchingRatio.get(sanitizedMaxIndex);
                for (i = sanitizedMaxIndex; i >= 0; --i) {
                    CameraSize size = sizesMatchingRatio.get(i);
                    if (size.height * size.width > screenWidth * heightForRatio) {
                        eachSize = size;
                        break;
                    }
                }
                if (eachSize.height * eachSize.width < screenWidth * heightForRatio) {
                    eachSize = sizesMatchingRatio.get(0);
                }
                // The chosen size came from pictureSizes itself, so the reference search stops at
                // its index.
                i = 0;
                for (CameraSize size : this.pictureSizes) {
                    if (size == eachSize) {
                        break;
                    }
                    i++;
                }
                pictureSizeIndex = i;
            } else if (maxMatchingSizeIndex != -1) {
                pictureSizeIndex = maxMatchingSizeIndex;
            }
        }
        if (pictureSizeIndex != -1) {
            pictureAspectRatio = (float) pictureSizes.get(pictureSizeIndex).height / (float) pictureSizes.get(pictureSizeIndex).width;
        }
        LogUtils.d(logTag, "calculateBestMatchPictureSize: " + pictureSizes.get(pictureSizeIndex).width + ", " + pictureSizes.get(pictureSizeIndex).height);
    }

    /**
     * Maps rotation index 1, 2 and 3 to 90, 180 and 270 degrees; 0 and any other value give 0.
     */
    public void setDisplayRotationIndex(int displayRotationIndex) {
        int degree = 0;
        switch (displayRotationIndex) {
            case 1: {
                degree = 90;
                break;
            }
            case 2: {
                degree = 180;
                break;
            }
            case 3: {
                degree = 270;
                break;
            }
        }
        this.setDisplayOrientation(degree);
    }

    /**
     * Refreshes all capability fields first. It then orders videoSizes largest area first, so
     * buildSizesFromProfiles offers the bigger sizes to each quality before the smaller ones.
     */
    private void prepareSizeLists() {
        this.readCameraParameters();
        // largest area first
        Collections.sort(this.videoSizes, new Comparator<CameraSize>() {
            @Override
            public int compare(CameraSize lhs, CameraSize rhs) {
                return Integer.compare(rhs.width * rhs.height, lhs.width * lhs.height);
            }
        });
        this.videoSizeEntries = buildSizesFromProfiles(this.cameraId, this.videoSizes);
    }

    /**
     * Reads every capability from one Parameters snapshot. ISO values come from getIsoValues,
     * which fetches the parameters again.
     */
    private void readCameraParameters() {
        Parameters cameraParameters = this.getCameraParameters();
        this.zoomSupported = cameraParameters.isZoomSupported();
        if (this.zoomSupported) {
            this.maxZoom = cameraParameters.getMaxZoom();
            // Zoom ratios are parsed from a parameter string. A NumberFormatException turns zoom
            // off and resets maxZoom and zoomRatios, so getters report no zoom.
            try {
                this.zoomRatios = cameraParameters.getZoomRatios();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.zoomSupported = false;
                this.maxZoom = 0;
                this.zoomRatios = null;
            }
        }

        this.faceDetectionSupported = cameraParameters.getMaxNumDetectedFaces() > 0;
        List<Size> sizes = cameraParameters.getSupportedPictureSizes();
        this.pictureSizes = new ArrayList<>();
        if (sizes != null) {
            for (Size eachSize : sizes) {
                // Sizes rejected by CameraHelper.isUnsupportedSize are left out of pictureSizes.
                if (CameraHelper.isUnsupportedSize(eachSize)) {
                    continue;
                }
                this.pictureSizes.add(new CameraSize(eachSize.width, eachSize.height));
            }
        }

        this.previewFpsSupported = false;
        // previewFpsSupported becomes true only if the range parsed without a
        // NumberFormatException.
        try {
            cameraParameters.getPreviewFpsRange(this.previewFpsRange);
            this.previewFpsSupported = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        this.flashModes = mapFlashModes(cameraParameters.getSupportedFlashModes());
        this.focusModes = mapFocusModes(cameraParameters.getSupportedFocusModes());
        this.whiteBalanceModes = cameraParameters.getSupportedWhiteBalance();
        this.isoValues = this.getIsoValues();
        this.maxFocusAreas = cameraParameters.getMaxNumFocusAreas();
        this.autoExposureLockSupported = cameraParameters.isAutoExposureLockSupported();
        this.videoStabilizationSupported = cameraParameters.isVideoStabilizationSupported();
        this.minExposureCompensation = cameraParameters.getMinExposureCompensation();
        this.maxExposureCompensation = cameraParameters.getMaxExposureCompensation();

        // Any failure reading the step falls back to the fixed step 0.33333334.
        try {
            this.exposureCompensationStep = cameraParameters.getExposureCompensationStep();
        } catch (Exception e) {
            this.exposureCompensationStep = 0.33333334F;
        }

        // A null video size list means video uses the preview sizes, so those are taken instead.
        List<Size> videoSizes = cameraParameters.getSupportedVideoSizes();
        if (videoSizes == null) {
            videoSizes = cameraParameters.getSupportedPreviewSizes();
        }

        // The video size filter receives whether this camera faces front.
        boolean is_front_camera = false;
        if (this.cameraInfo != null && this.cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            is_front_camera = true;
        }

        this.videoSizes = new ArrayList<>();
        if (videoSizes != null) {
            for (Size eachSize : videoSizes) {
                if (CameraHelper.isUnsupportedVideoSize(eachSize, is_front_camera)) {
                    continue;
                }
                this.videoSizes.add(new CameraSize(eachSize.width, eachSize.height));
            }
        }

        // Preview sizes are copied without any filtering.
        sizes = cameraParameters.getSupportedPreviewSizes();
        this.previewSizes = new ArrayList<>();
        if (sizes != null) {
            for (Size eachSize : sizes) {
                this.previewSizes.add(new CameraSize(eachSize.width, eachSize.height));
            }
        }

        this.shutterSoundDisablable = this.cameraInfo.canDisableShutterSound;
    }

    /**
     * On a failed read, it waits one second and tries once more. If that also fails, it returns
     * the cached last good Parameters, or rethrows when none is cached. Each success replaces the
     * cache.
     */
    private synchronized Parameters getCameraParameters() {
        Parameters parameters;
        try {
            parameters = this.camera.getParameters();
        } catch (Throwable t) {
            // An interrupt during the wait is printed and swallowed, and the retry still happens.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                parameters = this.camera.getParameters();
            } catch (RuntimeException e) {
                if (this.lastParameters == null) {
                    throw e;
                }
                parameters = this.lastParameters;
            }
        }
        this.lastParameters = parameters;
        return parameters;
    }

    /**
     * Collects the frame width and height of each CamcorderProfile quality this camera has, keyed
     * by the quality constant, then pairs them with the given sizes. Qualities without a profile
     * are simply absent.
     */
    public static List<NamedCameraSize> buildSizesFromProfiles(int cameraId, List<CameraSize> optional_camera_sizes) {
        SparseArray<Pair<Integer, Integer>> sparseArray = new SparseArray<>();
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            sparseArray.put(CamcorderProfile.QUALITY_HIGH, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            sparseArray.put(CamcorderProfile.QUALITY_1080P, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            sparseArray.put(CamcorderProfile.QUALITY_720P, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            sparseArray.put(CamcorderProfile.QUALITY_480P, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
            sparseArray.put(CamcorderProfile.QUALITY_CIF, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
            sparseArray.put(CamcorderProfile.QUALITY_QVGA, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
            sparseArray.put(CamcorderProfile.QUALITY_QCIF, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
            sparseArray.put(CamcorderProfile.QUALITY_LOW, new Pair<>(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));
        }
        return matchProfileSizes(sparseArray, optional_camera_sizes);
    }

    /**
     * Offers the sizes to the qualities in a fixed order from HIGH down to LOW. takenMatchSize is
     * shared across all passes, so each size is claimed by one quality at most. A null size list
     * gives an empty result.
     */
    private static List<NamedCameraSize> matchProfileSizes(SparseArray<Pair<Integer, Integer>> sizesSparseArray, List<CameraSize> optional_camera_sizes) {
        Vector<NamedCameraSize> sizeVector = new Vector<>();
        boolean[] takenMatchSize = null;
        if (optional_camera_sizes != null) {
            takenMatchSize = new boolean[optional_camera_sizes.size()];
            for (int i = 0; i < optional_camera_sizes.size(); i++) {
                takenMatchSize[i] = false;
            }
        }

        if (sizesSparseArray.get(CamcorderProfile.QUALITY_HIGH) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_HIGH);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_HIGH, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_1080P) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_1080P);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_1080P, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_720P) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_720P);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_720P, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_480P) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_480P);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_480P, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_CIF) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_CIF);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_CIF, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_QVGA) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_QVGA);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_QVGA, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_QCIF) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_QCIF);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_QCIF, pair.first, pair.second);
        }
        if (sizesSparseArray.get(CamcorderProfile.QUALITY_LOW) != null) {
            Pair<Integer, Integer> pair = sizesSparseArray.get(CamcorderProfile.QUALITY_LOW);
            addMatchingSizes(sizeVector, optional_camera_sizes, takenMatchSize,
                    CamcorderProfile.QUALITY_LOW, pair.first, pair.second);
        }
        return sizeVector;
    }

    /**
     * A free size equal to the profile frame is named by the quality number alone. A free size of
     * at least the profile's area, or any free size during the LOW pass, is named quality + "_r" +
     * width x height. Example: HIGH at 1920x1080 with sizes 3840x2160, 1920x1080 and 1280x720. The
     * HIGH pass claims 3840x2160 as a resized entry and 1920x1080 by exact match; 1280x720 waits
     * until a pass such as 720P.
     */
    private static void addMatchingSizes(List<NamedCameraSize> list, List<CameraSize> optional_camera_sizes, boolean[] takenMatchSize,
                                         int cameraSizeQuality, int width, int height) {
        if (optional_camera_sizes == null) {
            return;
        }
        for (int cameraSizeIndex = 0; cameraSizeIndex < optional_camera_sizes.size(); cameraSizeIndex++) {
            if (!takenMatchSize[cameraSizeIndex]) {
                CameraSize cameraSize = optional_camera_sizes.get(cameraSizeIndex);
                if (cameraSize.width == width && cameraSize.height == height) {
                    String videoQuality = "" + cameraSizeQuality;
                    list.add(new NamedCameraSize(videoQuality, cameraSize));
                    takenMatchSize[cameraSizeIndex] = true;
                } else if (cameraSizeQuality == CamcorderProfile.QUALITY_LOW || cameraSize.width * cameraSize.height >= width * height) {
                    String videoQuality = cameraSizeQuality + "_r" + cameraSize.width + "x" + cameraSize.height;
                    list.add(new NamedCameraSize(videoQuality, cameraSize));
                    takenMatchSize[cameraSizeIndex] = true;
                }
            }
        }
    }

    /**
     * Clears the cached parameters, so a later failed read rethrows instead of returning stale
     * values. It then detaches the preview callback and releases the device, swallowing any
     * exception. The camera field keeps its reference.
     */
    public synchronized void release() {
        try {
            this.lastParameters = null;
            this.camera.setPreviewCallback(null);
            this.camera.release();
        } catch (Exception e) {
        }
    }

    public synchronized Camera getCamera() {
        return this.camera;
    }

    /**
     * Failures from setParameters are printed and ignored, so every setter returns normally even
     * when the camera rejects a value.
     */
    private synchronized void applyParameters(Parameters parameters) {
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts platform flash modes to this class's names in a fixed order: off, auto, on, torch,
     * red-eye. A null list gives an empty list.
     */
    private List<String> mapFlashModes(List<String> supported_flash_modes) {
        Vector<String> flash_modes = new Vector<>();
        if (supported_flash_modes != null) {
            if (supported_flash_modes.contains(Parameters.FLASH_MODE_OFF)) {
                flash_modes.add("flash_off");
            }
            if (supported_flash_modes.contains(Parameters.FLASH_MODE_AUTO)) {
                flash_modes.add("flash_auto");
            }
            if (supported_flash_modes.contains(Parameters.FLASH_MODE_ON)) {
                flash_modes.add("flash_on");
            }
            if (supported_flash_modes.contains(Parameters.FLASH_MODE_TORCH)) {
                flash_modes.add("flash_torch");
            }
            if (supported_flash_modes.contains(Parameters.FLASH_MODE_RED_EYE)) {
                flash_modes.add("flash_red_eye");
            }
        }
        return flash_modes;
    }

    /**
     * Converts focus modes the same way. "focus_mode_manual" is listed whenever auto is supported,
     * and setFocusMode maps it back to platform auto.
     */
    private List<String> mapFocusModes(List<String> supported_focus_modes) {
        Vector<String> focus_modes = new Vector<>();
        if (supported_focus_modes != null) {
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_AUTO)) {
                focus_modes.add("focus_mode_auto");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_INFINITY)) {
                focus_modes.add("focus_mode_infinity");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_MACRO)) {
                focus_modes.add("focus_mode_macro");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_AUTO)) {
                focus_modes.add("focus_mode_manual");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_FIXED)) {
                focus_modes.add("focus_mode_fixed");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_EDOF)) {
                focus_modes.add("focus_mode_edof");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                focus_modes.add("focus_mode_continuous_video");
            }
            if (supported_focus_modes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                focus_modes.add("focus_mode_continuous_picture");
            }
        }
        return focus_modes;
    }

    /**
     * Reads the current picture size, returning 960x720 when the parameters report none.
     */
    public CameraSize getPictureSize() {
        Parameters parameters = this.getCameraParameters();
        Size size = parameters.getPictureSize();
        if (size == null) {
            return new CameraSize(960, 720);
        }
        return new CameraSize(size.width, size.height);
    }

    public void setPictureSize(int width, int height) {
        Camera.Parameters parameters = this.getCameraParameters();
        parameters.setPictureSize(width, height);
        this.applyParameters(parameters);
    }

    public void setPreviewSize(int width, int height) {
        Camera.Parameters parameters = this.getCameraParameters();
        parameters.setPreviewSize(width, height);
        this.applyParameters(parameters);
    }

    /**
     * value is passed to the platform unchanged, with no range check against getMaxZoom.
     */
    public void setZoom(int value) {
        Parameters cameraParameters = this.getCameraParameters();
        cameraParameters.setZoom(value);
        this.applyParameters(cameraParameters);
    }

    /**
     * Auto and manual both set platform auto. An unrecognized value leaves the mode unchanged,
     * though the parameters are still reapplied.
     */
    public void setFocusMode(String value) {
        Parameters cameraParameters = this.getCameraParameters();
        if (!value.equals("focus_mode_auto") && !value.equals("focus_mode_manual")) {
            if (value.equals("focus_mode_infinity")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
            } else if (value.equals("focus_mode_macro")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_MACRO);
            } else if (value.equals("focus_mode_fixed")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);
            } else if (value.equals("focus_mode_edof")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_EDOF);
            } else if (value.equals("focus_mode_continuous_video")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (value.equals("focus_mode_continuous_picture")) {
                cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        } else {
            cameraParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        }
        this.applyParameters(cameraParameters);
    }

    /**
     * value is compared with the current platform mode and passed on unchanged. Nothing happens
     * when the camera reports no flash mode, when value is empty, or when it equals the current
     * mode.
     */
    public void setFlashMode(String value) {
        Parameters cameraParameters = this.getCameraParameters();
        if (cameraParameters.getFlashMode() != null) {
            if (value.length() > 0 && !value.equals(cameraParameters.getFlashMode())) {
                // Leaving torch for any mode other than off first switches to off, applies that,
                // and re-reads the parameters before setting the new mode.
                if (cameraParameters.getFlashMode().equals(Parameters.FLASH_MODE_TORCH) && !value.equals(Parameters.FLASH_MODE_OFF)) {
                    cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    this.applyParameters(cameraParameters);
                    cameraParameters = this.getCameraParameters();
                }
                cameraParameters.setFlashMode(value);
                this.applyParameters(cameraParameters);
            }
        }
    }

    /**
     * Sets the rotation, in degrees, that the camera applies to captured pictures.
     */
    public void setJpegRotation(int degrees) {
        Parameters cameraParameters = this.getCameraParameters();
        cameraParameters.setRotation(degrees);
        this.applyParameters(cameraParameters);
    }

    /**
     * Focus areas are set only when the camera supports them and the current focus mode is auto,
     * macro or one of the continuous modes. Metering areas are set whenever supported. Returns
     * true only when focus areas were set; false means at most the metering areas were applied.
     */
    public boolean setFocusAndMeteringAreas(List<FocusArea> focusAreas, List<FocusArea> meteringAreas) {
        List<Camera.Area> focusArea = new ArrayList<Camera.Area>();
        List<Camera.Area> meteringArea = new ArrayList<Camera.Area>();
        for (FocusArea area : focusAreas) {
            focusArea.add(new Camera.Area(area.rect, area.weight));
        }
        for (FocusArea area : meteringAreas) {
            meteringArea.add(new Camera.Area(area.rect, area.weight));
        }
        Parameters cameraParameters = this.getCameraParameters();
        String focusMode = cameraParameters.getFocusMode();
        if (cameraParameters.getMaxNumFocusAreas() != 0 && focusMode != null && (focusMode.equals(Parameters.FOCUS_MODE_AUTO) || focusMode.equals(Parameters.FOCUS_MODE_MACRO) || focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || focusMode.equals(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
            cameraParameters.setFocusAreas(focusArea);
            if (cameraParameters.getMaxNumMeteringAreas() != 0) {
                cameraParameters.setMeteringAreas(meteringArea);
            }
            this.applyParameters(cameraParameters);
            return true;
        } else {
            if (cameraParameters.getMaxNumMeteringAreas() != 0) {
                cameraParameters.setMeteringAreas(meteringArea);
                this.applyParameters(cameraParameters);
            }
            return false;
        }
    }

    public synchronized void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        this.camera.setPreviewDisplay(surfaceHolder);
    }

    public synchronized void startPreview() {
        this.camera.startPreview();
    }

    /**
     * Detaches the preview callback before stopping. A RuntimeException from either call is
     * swallowed, so callers never see an error from stopping.
     */
    public synchronized void stopPreview() {
        try {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
        } catch (RuntimeException e) {
        }
    }

    /**
     * If starting auto focus throws, the callback is called at once with false, so the caller gets
     * a result in both cases.
     */
    public synchronized void autoFocus(final CameraController.FocusCallback focusCallback) {
        Camera.AutoFocusCallback camera_focus_callback = new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean b, Camera camera) {
                focusCallback.onFocusResult(b);
            }
        };
        try {
            this.camera.autoFocus(camera_focus_callback);
        } catch (Throwable t) {
            camera_focus_callback.onAutoFocus(false, this.camera);
        }
    }

    public synchronized void cancelAutoFocus() {
        this.camera.cancelAutoFocus();
    }

    /**
     * The raw and JPEG platform callbacks are null when not supplied, and each forwards its bytes
     * to its JpegCallback. With playShutterSound a shutter callback that does nothing is passed;
     * otherwise null is passed.
     */
    public synchronized void takePicture(final CameraController.JpegCallback rawCallback, final CameraController.JpegCallback jpegCallback, boolean playShutterSound) {
        Camera.ShutterCallback shutter_callback = playShutterSound ? new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
            }
        } : null;
        Camera.PictureCallback picture_callback_raw = null;
        if (rawCallback != null) {
            picture_callback_raw = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    rawCallback.onJpegData(data);
                }
            };
        }
        Camera.PictureCallback picture_callback_jpeg = null;
        if (jpegCallback != null) {
            picture_callback_jpeg = new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    jpegCallback.onJpegData(data);
                }
            };
        }
        this.camera.takePicture(shutter_callback, picture_callback_raw, picture_callback_jpeg);
    }

    /**
     * Front camera example: orientation 270 with 90 degrees gives (270 + 90) % 360 = 0, then (360
     * - 0) % 360 = 0; the second step reverses the direction for the front camera. Back camera
     * example: orientation 90 with 0 degrees gives 90. A platform failure is ignored, but the
     * computed value is still stored.
     */
    public synchronized void setDisplayOrientation(int degrees) {
        int result;
        if (this.cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (this.cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (this.cameraInfo.orientation - degrees + 360) % 360;
        }
        try {
            this.camera.setDisplayOrientation(result);
        } catch (RuntimeException e) {
        }
        this.displayOrientation = result;
    }

    public int getDisplayOrientation() {
        return this.displayOrientation;
    }

    public boolean isFrontFacing() {
        return this.cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Checks four parameter keys in order and takes the first one present. The value is split on
     * commas without trimming. Returns null when no key is set or the value is empty.
     */
    public List<String> getIsoValues() {
        Parameters cameraParameters = this.getCameraParameters();
        String iso_values = cameraParameters.get("iso-values");
        if (iso_values == null) {
            iso_values = cameraParameters.get("iso-mode-values");
            if (iso_values == null) {
                iso_values = cameraParameters.get("iso-speed-values");
                if (iso_values == null) {
                    iso_values = cameraParameters.get("nv-picture-iso-values");
                }
            }
        }
        List<String> splitValues = null;
        if (iso_values != null && iso_values.length() > 0) {
            Log.d(logTag, "iso_values: " + iso_values);
            String[] values = iso_values.split(",");
            if (values != null && values.length > 0) {
                splitValues = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    splitValues.add(values[i]);
                }
            }
        }
        return splitValues;
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public boolean isZoomSupported() {
        return this.zoomSupported;
    }

    public int getMaxZoom() {
        return this.maxZoom;
    }

    public List<Integer> getZoomRatios() {
        return this.zoomRatios;
    }

    public List<String> getFocusModes() {
        return this.focusModes;
    }

    static {
        logTag = "ZnH6Vi5";
    }

    /**
     * Receives whether auto focus succeeded; autoFocus also reports false when the call itself
     * fails.
     */
    public interface FocusCallback {
        void onFocusResult(boolean focusFinished);
    }

    /**
     * Receives image bytes; takePicture uses it for both the raw and the JPEG data.
     */
    public interface JpegCallback {
        void onJpegData(byte[] data);
    }

    /**
     * A focus or metering region with its weight, converted to Camera.Area by
     * setFocusAndMeteringAreas with the rect passed unchanged.
     */
    public static class FocusArea {
        public Rect rect = null;
        public int weight = 0;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    /**
     * Mutable width and height pair. Picture size lookups compare entries by reference, so an
     * equal-valued copy will not be found in pictureSizes.
     */
    public static class CameraSize{
        public int width = 0;
        public int height = 0;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
