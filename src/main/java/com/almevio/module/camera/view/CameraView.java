/*
 * Runs the camera preview screen. It shows the preview on either a plain SurfaceView or a
 * GPUImage-backed GLSurfaceView, drives the camera through a CameraController, and captures, crops
 * and saves pictures. Every camera operation (open, close, preview start and stop, switch, flash,
 * focus, capture) is posted to one background HandlerThread, and view updates are posted back to
 * the UI thread. The preview starts only once both a controller exists and the surface is ready;
 * if the surface arrives later, pendingOpen makes surfaceCreated retry. A captured JPEG, or the
 * GL-rendered frame when a non-default filter is active, is rotated and cropped to the chosen
 * ratio. It is then either returned to a calling capture intent or shown in the done view for
 * saving, editing or discarding.
 */
package com.almevio.module.camera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.camera.controller.CameraController;
import com.almevio.module.camera.controller.FocusController;
import com.almevio.module.camera.controller.GestureHandler;
import com.almevio.module.camera.controller.PinchZoomController;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.controller.EditPictureActivity;
import com.almevio.module.edit.controller.GuidePopupController;
import com.almevio.module.edit.controller.PreviewPhotoActivity;
import com.almevio.module.share.controller.IntentFrom;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.app.exif.ExifReader;
import com.app.exif.ExifTag;
import com.app.exif.ExifWriter;
import com.selnorex.utils.BitmapUtils;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.ThreadHelper;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageOESFilter;
import com.library.gpuimage.OnFilterActualSizeChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.AnalyticsTracker;
import unnamed.Converter;
import unnamed.CameraHelper;
import unnamed.CameraSettings;
import unnamed.EmptyAdListener;
import unnamed.FilterManager;
import unnamed.NormalDialog;
import unnamed.ResetCameraEvent;

/**
 * Implements the surface callbacks, touch handling, the focus host, the zoom listener and the
 * done-view and control-panel callbacks itself, so every child view and controller calls back into
 * this one object.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback,
    View.OnTouchListener, FocusController.CameraHost,
    PinchZoomController.OnZoomListener, CameraDoneView.CameraDoneListener,
    ControlPanelView.OnControlListener {
  /**
   * Set on the camera thread by openCamera and cleared by closeCamera. It is absent between a
   * close and the next open, or after a failed open, so every user checks it for null.
   */
  CameraController cameraController;

  /**
   * The host screen that owns the incoming intent and can finish with a result. It is set through
   * setICameraViewDataProcess and checked for null before most uses.
   */
  private CameraView.CameraHost dataProcess;

  private SurfaceView surfaceView;
  private GLSurfaceView glSurfaceView;
  private ControlPanelView controlPanel;
  private View loadingView;
  private AutoFocusView autoFocusView;

  /**
   * Holder of whichever surface switchSurface made visible; the non-GPU preview uses it as the
   * camera's display.
   */
  private SurfaceHolder surfaceHolder;

  private FocusController cameraListener;

  private PinchZoomController touchZoomHandler;
  private GestureHandler tapFocusHandler;
  private CameraDoneView doneView;
  private GuidePopupController editController;

  /**
   * Serial worker for camera calls, so operations posted through cameraHandler run one at a time
   * in the order they were posted.
   */
  private HandlerThread cameraThread = new HandlerThread("camera-op");
  private Handler cameraHandler;

  Context context;
  /**
   * Fixed at inflate time from the stored preference and device support. It decides both which
   * surface is visible and how startPreview feeds frames.
   */
  private boolean useGpuPreview;
  private GPUImage gpuImage;
  /**
   * Filter currently set on gpuImage. Captures compare it by identity with the two original
   * filters to decide whether the picture must come from the GL output.
   */
  GPUImageFilter currentFilter;
  /**
   * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview does nothing while it is
   * false.
   */
  boolean surfaceReady;

  /**
   * Records that startPreview ran before the surface existed, so surfaceCreated knows to run it
   * again.
   */
  private boolean pendingOpen;
  /**
   * Blocks a second capture while one is being taken or processed. It is cleared in
   * onPictureReady, or when takePicture throws.
   */
  boolean isCapturing;
  /**
   * Device orientation snapped to 0, 90, 180 or 270 degrees.
   */
  int displayRotation;
  /**
   * Copy of displayRotation taken when a capture starts, so later turns of the device do not
   * change how that picture is rotated and cropped.
   */
  int cameraRotation;
  private boolean firstOpen = true;

  /**
   * Message 1 switches to the next camera. Message 2 refocuses and is sent with a delay by
   * scheduleFocusRefresh. Returning false lets the Handler's own handleMessage run as well.
   */
  private Handler.Callback handlerCallback = new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          doSwitchCamera();
          break;
        case 2:
          // The refocus is skipped while the stored flash mode equals 1. Otherwise it uses the
          // same focusAt(-1, -1) call that startPreview schedules after the preview begins.
          if (cameraController != null && cameraListener != null
              && CameraSettings.getFlashMode() != 1) {
            cameraListener.focusAt(-1, -1);
          }
          break;
      }
      return false;
    }
  };
  /**
   * After an ad closes, asks the ad manager to preload id 1088. This listener is registered under
   * id 1004 in onPictureReady and removed on detach.
   */
  private AdEventListener adListener = new EmptyAdListener() {
    @Override public void onAdClose(org.greenrobot.eventbus.PlacementStrategy type, AdInfo info) {
      super.onAdClose(type, info);
      AdManager.getInstance().preload(1088);
    }
  };

  /**
   * True when the GPU path uses the OES original filter; onFilterApplied then puts an OES filter
   * in front of any other filter.
   */
  private boolean useOesFilter;

  public CameraView(@NonNull Context context) {
    this(context, null);
  }

  public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Child views exist only after inflation, so the view lookups happen here rather than in a
   * constructor. The camera thread and its handler are created only after the views are set up.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
    cameraThread.start();
    cameraHandler = new Handler(cameraThread.getLooper(), handlerCallback);
    editController = new GuidePopupController(getContext(), null);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventBus.getDefault().register(this);
  }

  /**
   * quitSafely lets messages that are already due finish but drops ones scheduled for later. A
   * HandlerThread cannot be started again once it has quit.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
    AdManager.getInstance().removeListener(1004, adListener);
    currentFilter = null;
    cameraThread.quitSafely();
  }

  /**
   * Picks the preview path. With GPU preview, GPUImage gets the OES original filter when the
   * device supports it, otherwise the plain original filter, and renders into glSurfaceView.
   * switchSurface then hides the unused surface and attaches this view to the visible surface's
   * holder.
   */
  @SuppressLint("ClickableViewAccessibility") private void initViews() {
    surfaceView = (SurfaceView) findViewById(com.dalralor.ness.R.id.surface_view);
    glSurfaceView = (GLSurfaceView) findViewById(R.id.gl_surface_view);
    controlPanel = (ControlPanelView) findViewById(R.id.content_panel_view);
    autoFocusView = (AutoFocusView) findViewById(R.id.auto_focus_view);
    context = getContext();
    useGpuPreview = CameraSettings.isGpuPreferred() && CameraHelper.isGpuSupported();
    if (useGpuPreview) {
      gpuImage = new GPUImage(context);
      if (CameraHelper.isOesSupported()) {
        useOesFilter = true;
        currentFilter = FilterManager.originalOesFilter.filter;
        gpuImage.setFilter(FilterManager.originalOesFilter.filter);
      } else {
        currentFilter = FilterManager.originalFilter.filter;
        gpuImage.setFilter(FilterManager.originalFilter.filter);
      }
      gpuImage.setGLSurfaceView(glSurfaceView);
    }
    switchSurface(useGpuPreview);
    controlPanel.setOnControlListener(this);
    cameraListener = new FocusController(this, autoFocusView);
    autoFocusView.setOnTouchListener(this);
    doneView = (CameraDoneView) findViewById(R.id.camera_done_view);
    doneView.setCallback(this);
    loadingView = findViewById(R.id.loading_animation);
  }

  /**
   * Example: 44 gives (89 / 90) * 90 = 0; 46 gives 90; 350 gives 395 / 90 * 90 = 360, which % 360
   * turns into 0.
   */
  public void onOrientationChanged(int i) {
    // ORIENTATION_UNKNOWN is reported when the device lies close to flat, so the last snapped
    // rotation is kept.
    if (i == OrientationEventListener.ORIENTATION_UNKNOWN) return;
    // snap to the nearest multiple of 90 degrees
    displayRotation = ((i + 45) / 90 * 90) % 360;
    controlPanel.rotateButtons(displayRotation);
  }

  /**
   * Only opens the camera; showPreview starts the preview. Both post to the same thread, so they
   * run in the order they are called.
   */
  public void requestOpenCamera() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        openCamera();
      }
    });
  }

  /**
   * While the preview start waits on the camera thread, the thumbnail is cleared and a done view
   * still on screen is cancelled.
   */
  public void showPreview() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        startPreview();
      }
    });
    controlPanel.showThumbnail((Bitmap) null);
    if (doneView.getVisibility() == VISIBLE) {
      doneView.cancelFinish();
    }
  }

  /**
   * The posted cancelAutoFocus call stops the camera preview and clears pendingOpen; a visible
   * done view is told to complete.
   */
  public void resetPreview() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        cancelAutoFocus();
      }
    });
    if (doneView.getVisibility() == VISIBLE) {
      doneView.completeFinish();
    }
  }

  public void requestCloseCamera() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        closeCamera();
      }
    });
  }

  /**
   * Back-press handling. The done view gets the first chance, then an open filter panel; the
   * method returns false only when neither consumed the press.
   */
  public boolean isDoneShowing() {
    if (doneView.handleBack()) {
      return true;
    }
    return controlPanel.dismissFilterPanel();
  }

  /**
   * Exactly one surface stays visible, and this view registers for callbacks only on that
   * surface's holder, so surfaceReady follows the surface actually in use.
   */
  private void switchSurface(boolean useGpu) {
    if (useGpu) {
      surfaceView.setVisibility(GONE);
      glSurfaceView.setVisibility(VISIBLE);
      surfaceHolder = glSurfaceView.getHolder();
      surfaceHolder.addCallback(this);
    } else {
      glSurfaceView.setVisibility(GONE);
      surfaceView.setVisibility(VISIBLE);
      surfaceHolder = surfaceView.getHolder();
      surfaceHolder.addCallback(this);
    }
  }

  /**
   * Runs on the camera thread. Any exception while creating or configuring the controller is shown
   * as a toast on the UI thread. After the first successful open, the first filter item is
   * selected once on the UI thread.
   */
  private void openCamera() {
    try {
      cameraController = new CameraController(CameraSettings.getCameraId());
      cameraController.applyRotationAndRatio(0, CameraSettings.getCameraRatio());
      if (firstOpen) {
        firstOpen = false;
        post(new Runnable() {
          @Override public void run() {
            controlPanel.setFirstFilterItem(1);
          }
        });
      }
    } catch (Exception e) {
      post(new Runnable() {
        @Override public void run() {
          Toast.makeText(context, R.string.camera_tips_cant_startcamera, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  /**
   * Synchronized with startPreview, cancelAutoFocus and the block in surfaceCreated, so release
   * and preview setup do not interleave. Setting the field to null afterwards makes later
   * camera-thread tasks skip their work.
   */
  private synchronized void closeCamera() {
    if (cameraController != null) {
      cameraController.release();
      cameraController = null;
    }
    if (autoFocusView != null) {
      post(new Runnable() {
        @Override public void run() {
          autoFocusView.stopAnimation();
        }
      });
    }
  }

  /**
   * Needs both a controller and a ready surface. If either is missing, it only sets pendingOpen,
   * and only when the surface is the missing part. Auto focus mode is set only if the camera lists
   * it, and the focus controller's callback is switched on or off to match.
   */
  private synchronized void startPreview() {
    if (cameraController != null && surfaceReady) {
      pendingOpen = false;
      try {
        List<String> modes = cameraController.getFocusModes();
        if (modes != null && modes.contains("focus_mode_auto")) {
          cameraController.setFocusMode("focus_mode_auto");
          if (cameraListener != null) {
            cameraListener.setAutoFocusCallbackEnabled(true);
          }
        } else {
          if (cameraListener != null) {
            cameraListener.setAutoFocusCallbackEnabled(false);
          }
        }
        // The plain path binds the SurfaceHolder and starts the camera preview directly. The GPU
        // path hands the Camera to GPUImage, which draws frames onto the GL surface instead.
        if (!useGpuPreview) {
          try {
            cameraController.setPreviewDisplay(surfaceHolder);
          } catch (IOException e) {
            e.printStackTrace();
          }
          cameraController.startPreview();
        } else {
          int orientation = cameraController.getDisplayOrientation();
          boolean frontCamera = CameraHelper.isFrontFacing(CameraSettings.getCameraId());
          // Front cameras need the rotation mirrored: an orientation of 270 gives (360 - 270) %
          // 360 = 90, and 0 stays 0. Back cameras use the orientation unchanged.
          int rotation = frontCamera ? (360 - orientation) % 360 : orientation;
          gpuImage.setUpCamera(cameraController.getCamera(), rotation, frontCamera, false);
        }
        // The zoom and tap-focus handlers are rebuilt against the current controller on every
        // preview start, so they never refer to a released camera.
        touchZoomHandler = new PinchZoomController(getContext(), cameraController);
        touchZoomHandler.setZoomListener(this);
        tapFocusHandler = new GestureHandler(getContext(), cameraListener);
        tapFocusHandler.setStyleListener(controlPanel);
        // Front cameras always get FlashModes.values[0]; back cameras use the stored flash index.
        cameraController.setFlashMode(CameraSettings.FlashModes.values[cameraController.isFrontFacing() ? 0 : CameraSettings.getFlashMode()]);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
      // Both delayed tasks run on the UI thread 500 ms later, even if a RuntimeException stopped
      // the setup above part way through.
      postDelayed(new Runnable() {
        @Override public void run() {
          cameraListener.focusAt(-1, -1);
        }
      }, 500);
      postDelayed(new Runnable() {
        @Override public void run() {
          editController.showGuide(6, CameraView.this);
        }
      }, 500);
      return;
    }
    if (!surfaceReady) {
      pendingOpen = true;
    }
  }

  /**
   * Debounces refocusing. Any focus in progress is cancelled, a pending message 2 is removed and a
   * new one is sent 500 ms later. A burst of calls therefore leads to a single refocus 500 ms
   * after the last call.
   */
  public void scheduleFocusRefresh() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        if (cameraController != null && cameraListener != null
            && cameraListener.isFocusing()) {
          try {
            cameraController.cancelAutoFocus();
          } catch (Exception ignored) {
          }
        }
        cameraHandler.removeMessages(2);
        cameraHandler.sendEmptyMessageDelayed(2, 500);
      }
    });
  }

  /**
   * Stops the preview rather than only the focus. It also clears pendingOpen so that a later
   * surfaceCreated does not restart the preview.
   */
  private synchronized void cancelAutoFocus() {
    pendingOpen = false;
    if (cameraController == null) {
      return;
    }
    cameraController.stopPreview();
  }

  /**
   * Capture pipeline. On the camera thread it refuses to start while another capture is running,
   * then sets the JPEG rotation. It stores the facing, the picture size and cameraRotation before
   * takePicture, because the callback runs later. The JPEG callback hands processing to a worker
   * through ThreadHelper.executeConcurrent.
   */
  @Override public void onCountdownEnd() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        if (cameraController != null && surfaceReady && !isCapturing) {
          isCapturing = true;
          post(new Runnable() {
            @Override public void run() {
              loadingView.setVisibility(VISIBLE);
            }
          });
          try {
            cameraController.setJpegRotation(getCurrentRotation());
            final boolean frontFacing = cameraController.isFrontFacing();
            final CameraController.CameraSize size = cameraController.getPictureSize();
            cameraRotation = displayRotation;
            cameraController.takePicture(null, new CameraController.JpegCallback() {
              @Override public void onJpegData(final byte[] data) {
                ThreadHelper.executeConcurrent(new Runnable() {
                  @Override public void run() {
                    // a non-default filter is captured from the GL output, otherwise the JPEG is used
                    if (currentFilter != null && currentFilter != FilterManager.originalFilter.filter
                        && currentFilter != FilterManager.originalOesFilter.filter) {
                      // The filtered frame is read back from GPUImage, and requestRender is issued
                      // after the callback is registered. Since that frame already matches the
                      // preview, only the capture-time rotation is applied, with no mirroring.
                      gpuImage.takePicture(new GPUImage.PictureCallback() {
                        @Override public void onPictureTaken(Bitmap bitmap) {
                          Bitmap result = applyOrientation(bitmap, false, cameraRotation, size);
                          onPictureReady(result);
                        }
                      });
                      gpuImage.requestRender();
                    } else {
                      // The front-facing flag is passed as processJpeg's applyOrientation
                      // argument, which there controls only mirroring.
                      Bitmap bitmap = processJpeg(data, frontFacing, size);
                      onPictureReady(bitmap);
                    }
                  }
                });
              }
            }, CameraSettings.isShutterSoundEnabled());
          } catch (RuntimeException e) {
            // On failure the capture flag and loading indicator are reset, so another capture can
            // start.
            isCapturing = false;
            post(new Runnable() {
              @Override public void run() {
                loadingView.setVisibility(GONE);
                Toast.makeText(context, R.string.camera_tips_cant_takephoto, Toast.LENGTH_SHORT).show();
              }
            });
          }
        }
      }
    });
  }

  @Override
  public void onZoomChanged(int oldLevel, int newLevel) {
  }

  /**
   * Decides where the picture goes. When the host intent's action is ACTION_IMAGE_CAPTURE or its
   * secure variant, the bitmap goes back to the caller; otherwise it is shown in the done view and
   * the ad listener is registered and preloaded. A null bitmap skips both paths, but the capture
   * flag and loading view are reset in every case.
   */
  private void onPictureReady(Bitmap bitmap) {
    if (bitmap != null) {
      boolean inlineData = false;
      if (dataProcess != null && dataProcess.getIntent() != null) {
        String action = dataProcess.getIntent().getAction();
        inlineData = TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE) || TextUtils.equals(
            action, MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
      }
      if (inlineData) {
        returnInlineBitmap(bitmap);
      } else {
        doneView.showImage(bitmap, displayRotation);
        post(new Runnable() {
          @Override public void run() {
            AdManager.getInstance().addListener(1004, adListener);
            AdManager.getInstance().preload(1004);
          }
        });
      }
    }
    isCapturing = false;
    post(new Runnable() {
      @Override public void run() {
        loadingView.setVisibility(GONE);
      }
    });
  }

  /**
   * Follows the image-capture intent contract. If EXTRA_OUTPUT holds a Uri, the full bitmap is
   * written there through saveBitmap. A small copy is always posted back as the "data" extra.
   */
  private void returnInlineBitmap(Bitmap bitmap) {
    OutputStream outputStream = null;
    Bundle bundle = dataProcess.getIntent().getExtras();
    Uri output = bundle != null ? (Uri) bundle.getParcelable(MediaStore.EXTRA_OUTPUT) : null;
    if (output != null) {
      try {
        outputStream = context.getContentResolver().openOutputStream(output);
      } catch (Exception e) {
        post(new Runnable() {
          @Override public void run() {
            Toast.makeText(context, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
          }
        });
      }
    }
    if (outputStream != null) {
      saveBitmap(bitmap, outputStream);
    }
    // Bitmaps wider than 128 px are scaled down to 128 px wide with the aspect kept; for example,
    // 3000x4000 gives a scale of about 0.0427 and roughly 128x171.
    int width = bitmap.getWidth(), height = bitmap.getHeight();
    if (width > 128) {
      float scale = 128f / width;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    final Bitmap finalBitmap = bitmap;
    post(new Runnable() {
      @Override public void run() {
        dataProcess.setResultAndFinish(Activity.RESULT_OK, new Intent("inline-data").putExtra("data",
            finalBitmap));
      }
    });
  }

  /**
   * Combines the sensor orientation with the snapped display rotation to get the JPEG rotation.
   * Front cameras subtract: orientation 270 with display 90 gives 180. Back cameras add: 90 and 90
   * give 180. Returns 0 when no camera is open.
   */
  public int getCurrentRotation() {
    if (cameraController == null) return 0;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraController.getCameraId(), cameraInfo);
    int rotation = 0;
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      int rotationAngle = cameraInfo.orientation - displayRotation;
      rotation = (rotationAngle + 360) % 360;
    } else {
      rotation = (cameraInfo.orientation + displayRotation) % 360;
    }
    return rotation;
  }

  /**
   * Decodes the JPEG and rotates it by the orientation read from its EXIF data. Mirroring is added
   * only for front captures when the save-mirrored setting is on.
   */
  final Bitmap processJpeg(byte[] data, boolean applyOrientation,
      CameraController.CameraSize size) {
    int orientation = ExifReader.getOrientation(data);
    Bitmap bitmap = BitmapUtils.decodeByteArray(context, data);
    boolean mirror = applyOrientation && CameraSettings.isSaveMirrored();
    return applyOrientation(bitmap, mirror, orientation, size);
  }

  /**
   * After optional rotation or mirroring, maps the view's rectangle, centred and scaled, onto the
   * bitmap, which gives the part of the picture the preview showed. Ratio setting 1 aims for a
   * square and setting 2 crops to that visible rectangle; any other value aims for 4:3.
   */
  private Bitmap applyOrientation(Bitmap src, boolean mirror, int orientation,
      CameraController.CameraSize size) {
    if (src != null) {
      if (mirror || orientation != 0) {
        src = BitmapUtils.transformBitmap(src, orientation, mirror, false);
        if (src == null) return null;
      }

      RectF original = new RectF(0, 0, src.getWidth(), src.getHeight());
      RectF targetRect;
      // The view's sides are swapped for quarter-turn captures: a 1080x1920 view with
      // cameraRotation 90 uses a 1920x1080 target rectangle.
      if (Math.abs(cameraRotation % 360) == 90 || Math.abs(cameraRotation % 360) == 270) {
        targetRect = new RectF(0, 0, getHeight(), getWidth());
      } else {
        targetRect = new RectF(0, 0, getWidth(), getHeight());
      }
      Matrix matrix = new Matrix();
      matrix.setRotate(cameraRotation);
      matrix.setRectToRect(targetRect, original, Matrix.ScaleToFit.CENTER);
      matrix.mapRect(targetRect);

      int sizeMode = CameraSettings.getRatio();
      float viewRatio = 1.333333333f;
      if (sizeMode == 1) {
        viewRatio = 1.0f;
      } else if (sizeMode == 2) {
        // Within one pixel on every edge counts as no crop, which avoids copying the bitmap for
        // rounding differences.
        if (Math.abs(original.left - targetRect.left) < 1
            && Math.abs(original.top - targetRect.top) < 1
            && Math.abs(original.right - targetRect.right) < 1
            && Math.abs(original.bottom - targetRect.bottom) < 1) {
          return src;
        }
        return Bitmap.createBitmap(src, (int) targetRect.left, (int) targetRect.top,
            (int) targetRect.width(), (int) targetRect.height());
      }
      // There is no crop when the camera already runs at the wanted ratio, or when the picture
      // size is within 0.01 of it: 4000x3000 gives 1.3333, so 4:3 is kept.
      if (viewRatio == CameraSettings.getCameraRatio()) {
        return src;
      }
      int targetW = size.width;
      int targetH = size.height;
      if (Math.abs(viewRatio - targetW * 1.0f / targetH) > 0.01f) {
        return cropBitmap(src, targetRect, viewRatio, cameraRotation);
      }
    }
    return src;
  }

  /**
   * Cuts a strip whose length is the short side times viewRatio out of rect. The strip is anchored
   * at the top for 0 degrees, the right for 90, the left for 270 and the bottom otherwise. For
   * square output it is moved inward by 56 dp scaled to bitmap units. Example: 168 px of offset, a
   * 1920 px view and a 4000 px side give 168 * 4000 / 1920 = 350.
   */
  public Bitmap cropBitmap(Bitmap bitmap, RectF rect, float viewRatio, float rotation) {
    if (bitmap == null) return null;
    int w = (int) rect.width();
    int h = (int) rect.height();
    float degree = rotation % 360;
    Rect r;
    // The 56 dp here matches the offset onSizeModeChanged uses for the square frame, so the saved
    // crop lines up with what the filter was told.
    int delta = DisplayUtils.dpToPx(getContext(), 56.0f);
    int deltaY;
    if (w > h) {
      deltaY = (int) (delta * (1f * w / getHeight()));
    } else {
      deltaY = (int) (delta * (1f * h / getHeight()));
    }
    if (degree == 0) {
      r = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.top + (int) (w *
          viewRatio));
      if (viewRatio == 1) {
        r.offset(0, deltaY);
      }
    } else if (degree == 90) {
      r = new Rect((int) (rect.right - (int) (h * viewRatio)), (int) rect.top, (int) rect.right,
          (int) rect.bottom);
      if (viewRatio == 1) {
        r.offset(-deltaY, 0);
      }
    } else if (degree == 270) {
      r = new Rect((int) rect.left, (int) rect.top, (int) (rect.left + (int) (h * viewRatio)),
          (int) rect.bottom);
      if (viewRatio == 1) {
        r.offset(deltaY, 0);
      }
    } else {
      r = new Rect((int) rect.left, (int) (rect.bottom - (int) (w * viewRatio)), (int) rect.right,
          (int) rect.bottom);
      if (viewRatio == 1) {
        r.offset(0, -deltaY);
      }
    }
    Bitmap result = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    if (result != null) {
      System.gc();
      return result;
    }
    return bitmap;
  }

  /**
   * With no stream, it creates a new media file, writes to it, registers it with the media store
   * and returns a MediaBean for it. With a caller's stream, it writes there and returns null. Any
   * write failure, or no file to write to, shows a toast on the main thread and returns null.
   */
  private MediaBean saveBitmap(@NonNull Bitmap bitmap, @Nullable OutputStream stream) {
    File file = stream == null ? CameraHelper.getOutputMediaFile(1) : null;
    if (stream == null && file != null) {
      try {
        stream = new FileOutputStream(file);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    boolean success = false;
    if (stream != null) {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ExifWriter writer = new ExifWriter();
        ExifTag tagWidth = writer.createTag(ExifWriter.TAG_IMAGE_WIDTH, bitmap.getWidth());
        ExifTag tagHeight = writer.createTag(ExifWriter.TAG_IMAGE_LENGTH, bitmap.getHeight());
        // EXIF keeps date and time in this fixed colon-separated form; Locale.US keeps the digits
        // ASCII whatever the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        ExifTag tagDateTime = writer.createTag(ExifWriter.TAG_DATE_TIME,
            dateFormat.format(new Date(System.currentTimeMillis())));
        ExifTag tagSoftware = writer.createTag(ExifWriter.TAG_SOFTWARE,
            getContext().getApplicationInfo().name);
        writer.addTag(tagWidth);
        writer.addTag(tagHeight);
        writer.addTag(tagDateTime);
        writer.addTag(tagSoftware);
        // The bitmap is encoded into memory with the four tags first, so the target stream gets
        // the finished bytes in one write.
        writer.writeTo(bitmap, baos);
        stream.write(baos.toByteArray());
        stream.flush();
        // The stream is closed here on success, including one supplied by returnInlineBitmap.
        stream.close();
        success = true;
      } catch (Exception e) {
        e.printStackTrace();
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
    if (success && file != null) {
      Uri uri = CameraHelper.insertImage(context, file, "image/jpeg", System.currentTimeMillis(),
          null, 0, bitmap.getWidth(), bitmap.getHeight());
      MediaBean info = new MediaBean();
      info.uri = uri;
      info.path = file.getAbsolutePath();
      info.date = System.currentTimeMillis();
      info.width = bitmap.getWidth();
      info.height = bitmap.getHeight();
      info.type = 3;
      return info;
    } else {
      final boolean finalSuccess = success;
      ThreadHelper.runOnMain(new Runnable() {
        @Override public void run() {
          if (!finalSuccess) {
            Toast.makeText(context, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
    return null;
  }

  /**
   * On the OES path the camera texture has to pass through a GPUImageOESFilter first, so any other
   * filter is wrapped in a group behind one. Size-aware filters are told the current ratio before
   * the filter is set on GPUImage.
   */
  @Override public void onFilterApplied(final GPUImageFilter newFilter) {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        if (cameraController != null && gpuImage != null) {
          GPUImageFilter filter = newFilter;
          if (useOesFilter && !(filter instanceof GPUImageOESFilter)) {
            filter = new GPUImageFilterGroup();
            ((GPUImageFilterGroup) filter).addFilter(new GPUImageOESFilter());
            ((GPUImageFilterGroup) filter).addFilter(newFilter);
          }
          currentFilter = filter;
          onSizeModeChanged(CameraSettings.getRatio());
          gpuImage.setFilter(filter);
        }
      }
    });
  }

  /**
   * Opens the preview screen for the chosen media item from the album thumbnail.
   */
  @Override public void onOpenAlbum(MediaBean bean) {
    PreviewPhotoActivity.start(context, bean, false);
  }

  /**
   * Removing a queued switch first merges switch requests not yet handled into a single message.
   */
  @Override public void onCameraSwitched() {
    cameraHandler.removeMessages(1);
    cameraHandler.sendEmptyMessage(1);
  }

  /**
   * Runs on the camera thread; exceptions are swallowed, so a mode the camera rejects leaves the
   * earlier mode in place.
   */
  @Override public void onFlashModeChanged(final String newMode) {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        if (cameraController != null) {
          try {
            cameraController.setFlashMode(newMode);
          } catch (Exception ignored) {
          }
        }
      }
    });
  }

  @Override public void onClose() {
    if (dataProcess != null) {
      dataProcess.close();
    }
  }

  @Override public void onSettingsClicked() {
    if (dataProcess != null) {
      dataProcess.openSettings();
    }
  }

  /**
   * Reports false while no camera is open.
   */
  @Override public boolean isFrontCamera() {
    return cameraController != null && cameraController.isFrontFacing();
  }

  /**
   * Runs on the camera thread as message 1. It stops and releases the current camera, then opens
   * the next id and restarts the preview. Ids cycle: with two cameras, id 1 becomes (1 + 1) % 2 =
   * 0. With no cameras it does nothing.
   */
  private void doSwitchCamera() {
    int cameraCount = CameraHelper.getNumberOfCameras();
    if (cameraCount < 1) return;
    cancelAutoFocus();
    closeCamera();
    int target = (CameraSettings.getCameraId() + 1) % cameraCount;
    CameraSettings.setCameraId(target);
    openCamera();
    startPreview();
  }

  /**
   * The same stop, release, open and preview sequence as a switch, but the stored camera id is
   * kept.
   */
  public void restartCamera() {
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        cancelAutoFocus();
        closeCamera();
        openCamera();
        startPreview();
      }
    });
  }

  /**
   * The flag is set and pendingOpen is read under the same lock startPreview holds, so a preview
   * attempt made just before the surface appeared is not lost.
   */
  @Override public void surfaceCreated(SurfaceHolder holder) {
    if (glSurfaceView != null) {
      glSurfaceView.setWillNotDraw(true);
    }
    if (surfaceView != null) {
      surfaceView.setWillNotDraw(true);
    }
    synchronized (this) {
      surfaceReady = true;
      if (pendingOpen) {
        cameraHandler.post(new Runnable() {
          @Override public void run() {
            startPreview();
          }
        });
      }
    }
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  /**
   * surfaceReady is cleared right away, so a preview start already queued stays idle; the camera
   * is released on the camera thread.
   */
  @Override public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceReady = false;
    cameraHandler.post(new Runnable() {
      @Override public void run() {
        closeCamera();
      }
    });
  }

  /**
   * Tap-focus sees each event first; pinch zoom gets it only when tap-focus declines. Both
   * handlers are null until the first preview starts, so earlier touches are not consumed.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    Log.d("Test", "do auto-focus");
    boolean result = tapFocusHandler != null && tapFocusHandler.handleTouch(event);
    if (result) return true;
    Log.d("Test", "Scale Zoom");
    return touchZoomHandler != null && touchZoomHandler.handleTouchEvent(event);
  }

  @Override public CameraController getCameraController() {
    return cameraController;
  }

  /**
   * Focus, zoom and filter sizing treat the whole view as the preview area.
   */
  @Override public int getPreviewWidth() {
    return getWidth();
  }

  @Override public int getPreviewHeight() {
    return getHeight();
  }

  public void setICameraViewDataProcess(CameraView.CameraHost dataProcess) {
    this.dataProcess = dataProcess;
  }

  /**
   * Runs saveBitmap on the caller's thread. The share screen opens only when a new file was saved,
   * and the context must be an Activity for the cast.
   */
  @Override public void onSaveRequested(final Bitmap bitmap) {
    MediaBean bean = saveBitmap(bitmap, null);
    if (bean != null) {
      PhotoShareActivity.Companion.start((Activity)getContext(), bean, 0, null);
    }
    controlPanel.showThumbnail(bitmap);
    AnalyticsTracker.openFinishSave();
  }

  /**
   * The bitmap reaches the editor through EditPictureActivity.setSharedBitmap rather than through
   * the intent.
   */
  @Override public void onEditRequested(final Bitmap bitmap) {
    EditPictureActivity.setSharedBitmap(bitmap);
    EditPictureActivity.startWithFrom(getContext(), null, IntentFrom.CAMERA_PREVIEW_EDIT, null);
    AnalyticsTracker.openFinishEdit();
  }

  /**
   * Confirming discards the GPU image, restarts the camera and hides the done view; the left
   * button only closes the dialog.
   */
  @Override public void onCloseRequested(final CameraDoneView finishedView) {
    NormalDialog dialog = new NormalDialog(getContext());
    dialog.setTitleRes(R.string.dialog_title);
    dialog.setDescription(R.string.camera_done_dialog_content);
    dialog.setLeftButton(R.string.dialog_btn_no, null);
    dialog.setRightButton(R.string.dialog_btn_yes, new Converter() {
      @Override public Object invoke(Object o) {
        return confirm((View) o);
      }

      public Unit confirm(View view) {
        if (gpuImage != null) gpuImage.deleteImage();
        restartCamera();
        finishedView.hide();
        AnalyticsTracker.openFinishCancel();
        return null;
      }
    });
    dialog.show();
  }

  /**
   * Collects each size-aware filter, whether the current filter itself or one merged in its group,
   * and reports the visible frame to it. Mode 1 is a w x w square starting 56 dp down, mode 0 is w
   * x 4w/3 from the top, and other modes use the full view. Example: a width of 1080 in mode 0
   * gives a 1080x1440 rectangle.
   */
  @Override public void onSizeModeChanged(int mode) {
    if (currentFilter != null) {
      List<OnFilterActualSizeChangeListener> list = new ArrayList<>();
      if (currentFilter instanceof GPUImageFilterGroup) {
        for (GPUImageFilter filter : ((GPUImageFilterGroup) currentFilter).getMergedFilters()) {
          if (filter instanceof OnFilterActualSizeChangeListener) {
            list.add((OnFilterActualSizeChangeListener) filter);
          }
        }
      }
      if (currentFilter instanceof OnFilterActualSizeChangeListener) {
        list.add((OnFilterActualSizeChangeListener) currentFilter);
      }
      // Nothing is reported when no filter listens for size changes.
      if (list.size() <= 0) return;
      int w = getPreviewWidth();
      int h = getPreviewHeight();
      RectF rectF = new RectF();
      if (mode == 1) {
        int delta = DisplayUtils.dpToPx(getContext(), 56.0f);
        rectF.set(0, delta, w, delta + w);
      } else if (mode == 0) {
        rectF.set(0, 0, w, w * 4f / 3);
      } else {
        rectF.set(0, 0, w, h);
      }
      for (OnFilterActualSizeChangeListener listener : list) {
        listener.onFilterActualSizeChanged(w, h, rectF);
      }
    }
  }

  public boolean isDoneViewVisible() {
    return doneView != null && doneView.getVisibility() == VISIBLE;
  }

  /**
   * Handles a reset event from the event bus the same way as confirming a discard. Exceptions are
   * logged, so the subscriber never throws back into the bus.
   */
  @Subscribe public void onEvent(ResetCameraEvent event) {
    try {
      if (gpuImage != null) gpuImage.deleteImage();
      restartCamera();
      doneView.hide();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Implemented by the hosting screen: getIntent decides whether captures go back to a caller, and
   * setResultAndFinish delivers them.
   */
  public interface CameraHost {
    void setResultAndFinish(int result, Intent intent);

    void openSettings();

    void close();

    Intent getIntent();
  }
}
