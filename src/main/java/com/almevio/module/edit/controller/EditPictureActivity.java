/*
 * Runs a single-picture editor with crop, rotate, filter, adjust, blur, mosaic, body reshaping,
 * sticker and text tools, and keeps the working image in the static currentBitmap. The picture
 * comes from a MediaBean extra, or from a static bitmap handed over through setSharedBitmap;
 * too-small pictures are scaled up first. Opening a tool runs shouldIntercept to tear down the
 * previous tool view, then showBar to inflate and show the tool's bottom bar, then createEditView
 * to build the tool view over the picture, then bindBar to join the two. The bar's confirm or
 * cancel returns through onValueChanged, which on confirm replaces currentBitmap with the tool's
 * output. Saving writes currentBitmap with EXIF tags on a background thread and registers the file
 * through CameraHelper.insertImage; EventBus resource events that arrive while paused are held and
 * replayed in onResume.
 */
package com.almevio.module.edit.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.camera.view.LongTimeLoadingView;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.utils.BeautyModeUtils;
import com.almevio.module.edit.view.AdjustBarView;
import com.almevio.module.edit.view.BeautyBarView;
import com.almevio.module.edit.view.BlurBarView;
import com.almevio.module.edit.view.BlurView;
import com.almevio.module.edit.view.ContrastView;
import com.almevio.module.edit.view.CropBarView;
import com.almevio.module.edit.view.CropView;
import com.almevio.module.edit.view.EditBarView;
import com.almevio.module.edit.view.EditTopBarView;
import com.almevio.module.edit.view.FilterBarView;
import com.almevio.module.edit.view.HistoryView;
import com.almevio.module.edit.view.MosaicBarView;
import com.almevio.module.edit.view.RotateBarView;
import com.almevio.module.edit.view.RotationView;
import com.almevio.module.edit.view.StickerAdditiveView;
import com.almevio.module.edit.view.StickerChooseBarView;
import com.almevio.module.edit.view.TextAdditiveView;
import com.almevio.module.edit.view.TextChooseBarView;
import com.almevio.module.edit.view.ValueChangeListener;
import com.almevio.module.edit.view.base.BaseBarView;
import com.almevio.module.edit.view.beauty.BeautyView;
import com.almevio.module.edit.view.mosaic.MosaicView;
import com.almevio.module.rate.GpRateLauncher;
import com.almevio.module.share.controller.IntentFrom;
import com.almevio.module.share.controller.PhotoShareActivity;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.activity.ShangDianActivity;
import com.app.OneApplication;
import com.bumptech.glide.Glide;
import com.quaberio.base.OneActivity;
import com.app.exif.ExifTag;
import com.app.exif.ExifWriter;
import com.quaberio.photoview.PhotoView;
import com.selnorex.utils.BitmapUtils;
import com.selnorex.utils.DisplayUtils;
import com.selnorex.utils.ThreadHelper;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdEventListener;
import unnamed.AdInfo;
import unnamed.AdManager;
import unnamed.AdjustFilter;
import unnamed.AnalyticsTracker;
import unnamed.CameraHelper;
import unnamed.Converter;
import unnamed.EditTimer;
import unnamed.EmptyAdListener;
import unnamed.FilterManager;
import unnamed.IntHolder;
import unnamed.LoadingDialog;
import unnamed.LocalResEntry;
import unnamed.NormalDialog;
import unnamed.ResourceKey;
import unnamed.Translations;

/**
 * 图片编辑页面
 */
public class EditPictureActivity extends OneActivity implements View.OnLayoutChangeListener, EditBarView.OnEditBarClickListener,
		EditTopBarView.TopBarCallback, ValueChangeListener, ShangDianActivity.StoreEnterListener
{
	// UI
	private ViewGroup		rootLayout;
	private EditBarView		editBarView;					// 编辑页面底部toolbar
	private MosaicBarView	mosaicBarView;					// 马赛克toolbar
	private BeautyBarView	beautyBarView;
	private BlurBarView		blurBarView;
	private RotateBarView	rotateBarView;
	private TextChooseBarView textChooseBarView;
	private StickerChooseBarView stickerChooseBarView;
	private FilterBarView	filterBarView;
	private AdjustBarView	adjustBarView;
	private CropBarView		cropBarView;

	private EditTopBarView	topBarView;
	/**
	 * Its left padding is captured once into paddingLeft. The crop tool zeroes all padding, and
	 * onValueChanged restores that same value on all four sides.
	 */
	private View contentZone;
	private MosaicView mosaicView;
	private PhotoView		imageView;
	private ContrastView	contrastView;
	private HistoryView		historyView;
	/**
	 * Holds the view of the tool that is active at the moment. shouldIntercept clears it, either
	 * at once or 500 ms later when a GL-backed view was showing.
	 */
	private FrameLayout contentPlaceholder;
	/**
	 * Only non-null while the crop tool is open. shouldIntercept nulls it, so delayed attach tasks
	 * that read it through getCropContainer find nothing and skip.
	 */
	private FrameLayout		cropContainer;
	private BeautyView		beautyView;
	private BlurView		blurView;
	private StickerAdditiveView stickerAdditiveView;
	private TextAdditiveView textAdditiveView;
	private RotationView rotationView;
	private CropView		cropView;
	/**
	 * Shared by the filter and adjust tools. While it or blurView is non-null, shouldIntercept
	 * defers clearing the placeholder instead of clearing it at once.
	 */
	private GPUImageView	gpuImageView;
	/**
	 * A new instance is made for each adjust session. On confirm, onValueChanged asks it whether
	 * anything was modified.
	 */
	private AdjustFilter	adjustFilter;

	private LongTimeLoadingView loadingView;

	/**
	 * Ordinal of IntentFrom. showShareDialog turns it back with IntentFrom.values()[intentType].
	 * For any source other than CAMERA_PREVIEW_EDIT, the save button follows the edited flag.
	 */
	private int				intentType	= IntentFrom.NORMAL.ordinal();
	/**
	 * Extra data for the tool, taken from the intent or from a store event name. It is passed to
	 * createEditView and bindBar.
	 */
	private String extraParam;
	private MediaBean mediaBean;
	/**
	 * Sticky OR of every confirmed change. Once true it stays true, keeping the save button
	 * enabled and making confirmExit ask before closing.
	 */
	private boolean edited;
	/**
	 * True from a teardown of a GL-backed tool until resetPlaceholderTask has run. While it is
	 * set, createEditView attaches new tool views 500 ms later instead of at once.
	 */
	private boolean delayedAttach;
	private boolean paused;
	/**
	 * Id of the bar shown last. switchBar compares against it to keep the existing tool view when
	 * the same tool is requested again.
	 */
	private int currentFunc;
	private GuideTransition transitionHelper;

	// 外部传入的待编辑图片
	private static boolean sharedBitmapSet;
	/**
	 * Set by setSharedBitmap before launch. loadFromIntent takes it and clears the static
	 * reference; onDestroy clears it too.
	 */
	@Nullable
	private static Bitmap sharedBitmap;
	// 当前编辑中的图片
	@Nullable
	private static Bitmap currentBitmap;

	/**
	 * Static so that exportCurrentBitmap and the posted runnables can read the working image. The
	 * value outlives any single activity instance.
	 */
	@Nullable static Bitmap getCurrentBitmap()
	{
		return currentBitmap;
	}

	/**
	 * Reads the field at call time, so a delayed task that runs after shouldIntercept sees null
	 * and does nothing.
	 */
	@Nullable static FrameLayout getCropContainer(EditPictureActivity activity)
	{
		return activity.cropContainer;
	}

	@Nullable static StickerAdditiveView getStickerAdditiveView(EditPictureActivity activity)
	{
		return activity.stickerAdditiveView;
	}

	@Nullable static LongTimeLoadingView getLoadingView(EditPictureActivity activity)
	{
		return activity.loadingView;
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The inherited skipped flag short-circuits every lifecycle and event method in this
		// class.
		if (skipped) return;
		// Reset here; loadFromIntent sets it again only when a shared bitmap is actually taken.
		sharedBitmapSet = false;
		// Drops Glide's memory cache and asks for a GC before large bitmaps are decoded for
		// editing.
		Glide.get((Context) this).clearMemory();
		System.gc();
		setContentView(R.layout.activity_picture_edit);
		initViews();

		// Registered before loadFromIntent may call finish(). onDestroy unregisters in both cases,
		// so registration stays balanced.
		EventBus.getDefault().register(this);

		if (!loadFromIntent())
		{
			finish();
		}
		else
		{
			// The listener is attached and the preload started only when a picture loaded.
			// onDestroy removes the listener on every path.
			AdManager.getInstance().addListener(1004, adListener);
			AdManager.getInstance().preload(1004);
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (skipped) return;
		sharedBitmapSet = false;

		// Mirrors the addListener in onCreate with the same placement id.
		AdManager.getInstance().removeListener(1004, adListener);

		EventBus.getDefault().unregister(this);
		// Drops the static reference, so a later launch without a MediaBean cannot pick up a stale
		// bitmap.
		sharedBitmap = null;
	}

	@Subscribe public void onEvent(IntHolder finish)
	{
		if (skipped) return;
		// Any non-zero value closes the editor; zero is ignored.
		if (finish.value == 0) return;
		finish();
	}

	@Subscribe public void onEvent(LocalResEntry event)
	{
		if (skipped) return;
		// Template resources have no bar in this editor and are skipped.
		if (event.type == LocalResManager.ResType.TEMPLATE) return;
		// 暂停时先保存事件，onResume 时再处理
		if (paused)
		{
			// Only the latest event is kept; earlier events while paused are overwritten.
			pendingResEvent = event;
			return;
		}
		// Sticker maps to the sticker bar and filter to the filter bar. Any other type leaves 0,
		// which switchBar treats as no-op apart from storing the name.
		int resId = 0;
		if (event.type == LocalResManager.ResType.STICKER)
		{
			resId = R.id.sticker_choose_bar;
		}
		else if (event.type == LocalResManager.ResType.FILTER)
		{
			resId = R.id.filter_bar;
		}
		switchBar(resId, event.name);
	}

	/**
	 * Set by onEvent(LocalResEntry) while paused, replayed and cleared in onResume.
	 */
	private LocalResEntry pendingResEvent;

	@Subscribe public void onEvent(ResourceKey event)
	{
		if (skipped) return;
		// 暂停时先保存事件，onResume 时再处理
		if (paused)
		{
			pendingFilterEvent = event;
			return;
		}
		// Only bars already inflated are refreshed. A sticker bar inflated later calls
		// initController itself in getOrInflateBar.
		if (event.type == LocalResManager.ResType.STICKER && stickerChooseBarView != null)
		{
			stickerChooseBarView.initController();
		}
		if (event.type == LocalResManager.ResType.FILTER && filterBarView != null)
		{
			filterBarView.initController();
		}
	}

	/**
	 * Carries the 800 ms render-and-hide tasks from createEditView. onValueChanged removes all its
	 * messages so none fires after the tool closes.
	 */
	@NonNull private Handler handler3 = new Handler();

	/**
	 * Set by onEvent(ResourceKey) while paused, replayed and cleared in onResume.
	 */
	private ResourceKey pendingFilterEvent;

	@Override protected void onResume()
	{
		super.onResume();
		if (skipped) return;
		// paused must be false before the replay below. Otherwise the handlers would store the
		// events again, and the lines after the replay would discard them.
		paused = false;
		if (pendingFilterEvent != null)
		{
			// The ResourceKey event replays before the LocalResEntry one, so controllers refresh
			// before a bar is switched to.
			onEvent(pendingFilterEvent);
		}
		if (pendingResEvent != null)
		{
			onEvent(pendingResEvent);
		}
		pendingFilterEvent = null;
		pendingResEvent = null;

		// Resumes timing for the open tool. onPause stops it, and onValueChanged drops it.
		if (editTimer != null)
		{
			editTimer.start();
		}
	}

	@Override protected void onPause()
	{
		super.onPause();
		if (skipped) return;
		paused = true;
		if (editTimer != null)
		{
			editTimer.stop();
		}
	}

	/**
	 * 设置外部传入的待编辑图片
	 *
	 * @param bitmap 待编辑的图片（会复制一份）
	 */
	public static void setSharedBitmap(@NonNull Bitmap bitmap)
	{
		// The flag is raised even though the activity has not started yet. loadFromIntent then
		// reads sharedBitmap when no MediaBean is supplied.
		sharedBitmapSet = true;
		// Bitmap.copy makes a separate mutable ARGB_8888 bitmap, so edits never touch the caller's
		// bitmap.
		sharedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	public static boolean isSharedBitmapSet()
	{
		return sharedBitmapSet;
	}

	/**
	 * Saves the static currentBitmap without an activity instance. A null callback returns at
	 * once. onSaveStart is posted to the main thread before the work starts, and exactly one of
	 * onSaveSuccess or onSaveFailed is posted afterwards.
	 */
	public static void exportCurrentBitmap(final SaveCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		ThreadHelper.executeConcurrent(new Runnable()
		{
			@Override public void run()
			{
				ThreadHelper.runOnMain(new Runnable()
				{
					@Override public void run()
					{
						callback.onSaveStart();
					}
				});
				boolean saved;

				// A null file or a FileNotFoundException leaves stream null, which ends in
				// onSaveFailed.
				File outputFile = CameraHelper.getOutputMediaFile(1);
				// 写图片到文件
				OutputStream stream = null;
				if (outputFile != null)
				{
					try
					{
						stream = new FileOutputStream(outputFile);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				if (stream != null)
				{
					try
					{
						// The whole image plus EXIF header is built in memory first, then written
						// to the file in a single write.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						ExifWriter exifWriter = new ExifWriter();
						// If currentBitmap is null, this throws inside the try, the catch sets
						// saved to false, and the callback gets onSaveFailed.
						ExifTag exifTag1 = exifWriter.createTag(ExifWriter.TAG_IMAGE_WIDTH, getCurrentBitmap().getWidth());
						ExifTag exifTag2 = exifWriter.createTag(ExifWriter.TAG_IMAGE_LENGTH, getCurrentBitmap().getHeight());
						// EXIF DateTime uses colon-separated date fields. Locale.US keeps the
						// digits ASCII whatever the device locale.
						String value = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
						ExifTag exifTag3 = exifWriter.createTag(ExifWriter.TAG_DATE_TIME, value);

						ExifTag exifTag4 = exifWriter.createTag(
								ExifWriter.TAG_SOFTWARE,
								OneApplication.getAppContext().getApplicationInfo().name);

						exifWriter.addTag(exifTag1);
						exifWriter.addTag(exifTag2);
						exifWriter.addTag(exifTag3);
						exifWriter.addTag(exifTag4);
						exifWriter.writeTo(getCurrentBitmap(), baos);
						byte[] bytes = baos.toByteArray();
						stream.write(bytes);
						stream.flush();
						stream.close();
						saved = true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						saved = false;
						// The stream is closed again on failure; an exception from that close is
						// swallowed.
						try
						{
							stream.close();
						}
						catch (Exception ignored)
						{
						}
					}
				}
				else
				{
					saved = false;
				}
				if (saved && outputFile != null)
				{
					// Registers the written file as image/jpeg with the current time and the
					// bitmap's size; the returned Uri goes into the bean.
					Uri uri = CameraHelper.insertImage(
							OneApplication.getAppContext(),
							outputFile, "image/jpeg",
							System.currentTimeMillis(),
							null,
							0,
							getCurrentBitmap().getWidth(),
							getCurrentBitmap().getHeight());
					final MediaBean temp = new MediaBean();
					temp.uri = uri;
					temp.path = outputFile.getAbsolutePath();
					temp.date = System.currentTimeMillis();
					temp.width = getCurrentBitmap().getWidth();
					temp.height = getCurrentBitmap().getHeight();
					temp.type = 3;
					// A successful export clears the flag that marks a shared bitmap as pending.
					sharedBitmapSet = false;
					ThreadHelper.runOnMain(new Runnable()
					{
						@Override public void run()
						{
							callback.onSaveSuccess(temp);
						}
					});
				}
				else
				{
					ThreadHelper.runOnMain(new Runnable()
					{
						@Override public void run()
						{
							callback.onSaveFailed();
						}
					});
				}
			}
		});
	}

	/**
	 * Captured in initViews before any tool can change padding, so it holds the layout's original
	 * value.
	 */
	private int paddingLeft;

	private void initViews()
	{
		rootLayout = findViewById(R.id.edit_root);
		contentZone = findViewById(R.id.content_zone);
		paddingLeft = contentZone.getPaddingLeft();
		imageView = findViewById(R.id.image_view);
		// Zoom is turned off, so the image matrix that fitOverlayToImage maps reflects only the
		// fitted display, not a pinch zoom.
		imageView.getAttacher().setZoomable(false);
		// Each layout of the picture view resizes the GL-backed overlays through onLayoutChange.
		imageView.addOnLayoutChangeListener(this);
		contentPlaceholder = findViewById(R.id.edit_content_placeholder);
		contrastView = findViewById(R.id.contrast_view);

		historyView = findViewById(R.id.history_layout);

		editBarView = findViewById(R.id.edit_bar_view);
		editBarView.setOnEditBarClickListener(this);
		editBarView.setBarType(EditBarView.BarType.EDIT);

		topBarView = findViewById(R.id.edit_top_bar);
		topBarView.setOnEditTopBarClickListener(this);
		loadingView = findViewById(R.id.loading_animation);
		transitionHelper = new GuideTransition();
		// The root layout must be a ConstraintLayout; transitionOutBar and the sticker bar rely on
		// the same cast.
		transitionHelper.attach((ConstraintLayout) rootLayout);
	}

	/**
	 * Sizes the filter/adjust GL view and the blur view to the on-screen size of the picture. The
	 * drawable bounds go through the image matrix to get the displayed width; the height follows
	 * the bitmap's aspect. Example: displayed width 720.4 and bitmap 1000x750 give width 720 and
	 * height 720*750/1000 + 0.5 = 540.5, truncated to 540.
	 */
	private void fitOverlayToImage()
	{
		if (gpuImageView == null && blurView == null) return;
		Rect drawableRect = imageView.getDrawable().getBounds();
		Matrix matrix = imageView.getImageMatrix();
		// 保存相对位置信息(去除drawable周围的padding，便于view的实际图像贴近imageview中的drawable)
		final RectF rectF = new RectF(drawableRect);
		// After mapping, rectF is the drawable's rectangle in view pixels, without the padding
		// around it.
		matrix.mapRect(rectF);

		if (gpuImageView != null)
		{
			// Posted so the size change happens outside the current layout pass.
			gpuImageView.post(new Runnable()
			{
				@Override public void run()
				{
					// Checked again because shouldIntercept may null the field between posting and
					// running.
					if (gpuImageView == null) return;
					if (getCurrentBitmap() == null) return;
					ViewGroup.LayoutParams lp = gpuImageView.getLayoutParams();
					if (lp == null) return;
					int ow = lp.width;
					int oh = lp.height;

					lp.width = (int) (rectF.width() + 0.5);
					lp.height = (int) (lp.width * getCurrentBitmap().getHeight() * 1.0 / getCurrentBitmap().getWidth() + 0.5);

					// When the size is unchanged, only a re-render is asked for, which avoids an
					// extra layout pass.
					if (ow == lp.width && oh == lp.height)
					{
						gpuImageView.requestRender();
						return;
					}
					gpuImageView.setLayoutParams(lp);
					gpuImageView.requestLayout();
					gpuImageView.requestRender();
				}
			});
		}

		if (blurView != null)
		{
			blurView.post(new Runnable()
			{
				@Override public void run()
				{
					// Same re-check as for the GL view: the blur tool may be gone before this
					// runs.
					if (blurView == null) return;
					if (getCurrentBitmap() == null) return;
					ViewGroup.LayoutParams lp = blurView.getLayoutParams();
					if (lp == null) return;
					int ow = lp.width;
					int oh = lp.height;

					lp.width = (int) (rectF.width() + 0.5);
					lp.height = (int) (lp.width * getCurrentBitmap().getHeight() * 1.0 / getCurrentBitmap().getWidth() + 0.5);

					if (ow == lp.width && oh == lp.height)
					{
						blurView.requestRender();
						return;
					}
					blurView.setLayoutParams(lp);
					blurView.requestLayout();
					blurView.requestRender();
				}
			});
		}
	}

	/** 处理外部 Intent */
	private boolean loadFromIntent()
	{
		// A false return makes onCreate finish the activity. That happens with no intent, or with
		// no usable picture after decoding and scaling.
		Intent i = getIntent();
		if (i == null)
		{
			return false;
		}

		intentType = i.getIntExtra("intent_type", IntentFrom.NORMAL.ordinal());
		extraParam = i.getStringExtra("intent_type_extra");
		mediaBean = i.getParcelableExtra("media_bean");

		// Without a MediaBean the picture must come from setSharedBitmap. The static reference is
		// cleared after taking it, so it is used only once.
		if (mediaBean == null)
		{
			if (sharedBitmap != null)
			{
				sharedBitmapSet = true;
			}
			currentBitmap = sharedBitmap;
			sharedBitmap = null;
		}
		// 取图片
		else
		{
			currentBitmap = loadBitmapFromMedia(this, mediaBean);
		}
		// Also turns a zero-sized bitmap into null, which fails the load on the next line.
		currentBitmap = scaleBitmapIfSmall(currentBitmap);
		if (currentBitmap == null) return false;
		// The picture is set before applyIntentFunc, so a tool opened from the intent starts from
		// this bitmap.
		imageView.setImageBitmap(currentBitmap);
		applyIntentFunc(i);
		// Coming from the camera preview edit, the save button is left as the layout has it. Every
		// other source starts disabled until a confirmed change.
		if (intentType != IntentFrom.CAMERA_PREVIEW_EDIT.ordinal())
		{
			topBarView.setSaveViewEnabled(false);
		}
		return true;
	}

	private void applyIntentFunc(@NonNull Intent i)
	{
		// 0 means no tool is requested. Other values are expected to be bar view ids handled by
		// getOrInflateBar.
		int editFunc = i.getIntExtra("edit_func", 0);
		if (editFunc == 0) return;
		// No shouldIntercept is needed here because no tool is open yet. The bar is shown before
		// the tool view is built, and bindBar needs both to exist.
		transitionOutBar(showBar(editFunc));
		createEditView(editFunc, extraParam);
		bindBar(editFunc, extraParam);
	}

	/**
	 * Opens a tool in response to a store event. A resId of 0 only stores the extra.
	 */
	private void switchBar(int resId, String extra)
	{
		extraParam = extra;
		if (resId == 0)
		{
			return;
		}
		hideAllBars();
		// If this tool is already open, its view is kept. Only the bar is shown again and rebound
		// with the new extra, for example a resource name just downloaded.
		if (resId != currentFunc)
		{
			shouldIntercept();
			createEditView(resId, extraParam);
		}
		transitionOutBar(showBar(resId));
		bindBar(resId, extraParam);
	}

	/**
	 * 从媒体文件中取图片
	 *
	 * @param c 上下文
	 * @param m 媒体文件对象
	 * @return 解码后的图片，无法加载时为 null
	 */
	@Nullable private Bitmap loadBitmapFromMedia(Context c, MediaBean m)
	{
		// Returns null unless BeautyModeUtils.isBeautyMode accepts the media type; that null makes
		// loadFromIntent fail.
		if (m == null || !BeautyModeUtils.isBeautyMode(m.type))
		{
			return null;
		}
		Bitmap bitmap = BitmapUtils.decodeUriDefault(c, m.uri, true, true);
		// A non-zero degree from the media record is applied to the decoded pixels, so the editor
		// always works on an upright bitmap.
		if (m.degree != 0)
		{
			bitmap = BitmapUtils.transformBitmap(bitmap, m.degree, false, false);
		}
		return bitmap;
	}

	public static void start(Context context, MediaBean media)
	{
		startWithFrom(context, media, IntentFrom.NORMAL, null);
	}

	/**
	 * The extra keys here must match those read in loadFromIntent.
	 */
	public static void startWithFrom(Context context, MediaBean media, IntentFrom from, String param)
	{
		Intent intent = new Intent(context, EditPictureActivity.class);
		intent.putExtra("media_bean", media);
		intent.putExtra("intent_type", from.ordinal());
		intent.putExtra("intent_type_extra", param);
		context.startActivity(intent);
	}

	/**
	 * intent_type is not set, so loadFromIntent falls back to IntentFrom.NORMAL. The edit_func
	 * value is read by applyIntentFunc.
	 */
	public static void startWithFunc(Context context, MediaBean media, int func, String param)
	{
		Intent intent = new Intent(context, EditPictureActivity.class);
		intent.putExtra("media_bean", media);
		intent.putExtra("edit_func", func);
		intent.putExtra("intent_type_extra", param);
		context.startActivity(intent);
	}

	/**
	 * Called when a tool is picked from the main edit bar. It always tears down the current tool
	 * and passes a null extra. This is the only path that reports the open to logFunctionStat.
	 */
	@Override public void onBarSelected(int id)
	{
		historyView.setVisibility(View.INVISIBLE);
		contrastView.setVisibility(View.INVISIBLE);
		hideAllBars();
		shouldIntercept();
		transitionOutBar(showBar(id));
		createEditView(id, null);
		bindBar(id, null);
		logFunctionStat(id);
	}

	/**
	 * Returned by getPageName. createEditView sets it to the tool's name, and onValueChanged
	 * resets it after each confirm or cancel.
	 */
	private String editMode = "edit";
	/**
	 * Created by createEditView for each tool session. onPause/onResume stop and start it, and
	 * onValueChanged stops it and drops it.
	 */
	private EditTimer editTimer;

	/**
	 * Handles a tool bar's confirm (isCancelChange false) or cancel; tag is the bar id. On
	 * confirm, the tool's output replaces currentBitmap. Sticker and text replace it only when
	 * something was added; every other tool always replaces it. The tool views are read here
	 * before shouldIntercept nulls them, so this order must stay.
	 */
	@Override public void onValueChanged(final boolean isCancelChange, int tag)
	{
		// Removes every pending 800 ms render task, so none can hide the picture view after the
		// main view is restored below.
		handler3.removeCallbacksAndMessages(null);
		trackPageVisit(isCancelChange, tag); // 先执行统计
		if (editTimer != null)
		{
			editTimer.stop();
			editTimer = null;
		}
		editMode = "edit";// 每次confirm/cancel后重置

		// 完成编辑
		if (!isCancelChange)
		{
			boolean isChange;

			if (tag == R.id.sticker_choose_bar && stickerAdditiveView != null)
			{
				isChange = stickerAdditiveView.initDrawables();
				if(isChange){
					currentBitmap = stickerAdditiveView.drawStickersOn(currentBitmap);
				}

				Translations.getTranslator("sticker_confirm_c")
						.put("eb_key1", stickerAdditiveView.getAllAddedStickerString())
						.send();
			}
			else if (tag == R.id.text_choose_bar && textAdditiveView != null)
			{
				isChange = textAdditiveView.hasStickers();
				if(isChange){
					currentBitmap = textAdditiveView.drawStickersOn(currentBitmap);
				}

				Translations.getTranslator("text_confirm_c")
						.put("eb_key1", textChooseBarView.getFontPos())
						.put("eb_key2", textChooseBarView.getColorPos())
						.send();
			}
			else if (tag == R.id.adjust_bar && gpuImageView != null)
			{
				// The adjust output becomes currentBitmap even when no slider moved; only the
				// edited flag depends on isModified.
				isChange = adjustFilter.isModified();
				currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

				Translations.getTranslator("adjust_confirm_c")
						.put("eb_key1", adjustBarView.getStatisticsValue())
						.send();
			}
			else if (tag == R.id.crop_bar && cropView != null)
			{
				// Crop and blur always count as a change on confirm, even if the user changed
				// nothing.
				isChange = true;
				currentBitmap = cropView.getCroppedImage();

				Translations.getTranslator("crop_confirm_c")
						.put("eb_key1", cropBarView.getStatisticsValue())
						.send();
			}
			else if (tag == R.id.rotate_bar && rotationView != null)
			{
				isChange = rotationView.isChanged();
				currentBitmap = rotationView.getRotateBitmap();

				Translations.getTranslator("rotate_confirm_c")
						.put("eb_key1", rotationView.getRotate())
						.send();
			}
			else if (tag == R.id.view_blur_bar && blurView != null)
			{
				isChange = true;
				currentBitmap = blurView.getBlurBitmap();

				Translations.getTranslator("blur_confirm_c")
						.put("eb_key1", blurBarView.getStatisticsValue())
						.send();
			}
			else if (tag == R.id.view_mosaic_bar && mosaicView != null)
			{
				isChange = mosaicView.canUndo();
				currentBitmap = mosaicView.getMosaicEffectBitmap();

				Translations.getTranslator("mosaic_confirm_c")
						.put("eb_key1", mosaicBarView.getStatisticsValue())
						.send();
			}
			else if (tag == R.id.view_beauty_bar && beautyView != null)
			{
				isChange = beautyView.canUndo();
				currentBitmap = beautyView.getBeautyBitmap();

				Translations.getTranslator("body_confirm_c")
						.put("eb_key1", beautyView.getCurrentPageName())
						.send();
			}
			else if (tag == R.id.filter_bar && gpuImageView != null)
			{
				// A filter counts as a change only when one is set and it is not FilterManager's
				// original filter. Example: confirming with the original filter leaves edited
				// unchanged, yet the rendered bitmap still replaces currentBitmap.
				isChange = 	gpuImageView.getFilter() != null &&
							gpuImageView.getFilter() != FilterManager.originalFilter.filter;
				currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();

				Translations.getTranslator("filter_confirm_c")
						.put("eb_key1", filterBarView.getCurrentFilterName())
						.send();
			}
			else
			{
				isChange = false;
			}
			// The OR means a later change-free confirm never clears an earlier change.
			edited |= isChange;

			if (intentType != IntentFrom.CAMERA_PREVIEW_EDIT.ordinal()) topBarView.setSaveViewEnabled(edited);

			imageView.setVisibility(View.VISIBLE);
			// Shows the updated working image in the main picture view, which the tool had kept
			// hidden.
			imageView.setImageBitmap(currentBitmap);

			GpRateLauncher.INSTANCE.showRate(this, "edit", 500L);
		}

		// Runs on both confirm and cancel, undoing the zero padding that the crop tool set.
		if (tag == R.id.crop_bar)
		{
			contentZone.setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
		}
		// Tears down the tool view only after its bitmap has been read above.
		shouldIntercept();
		hideAllBars();
		restoreMainView();
	}

	/**
	 * Returns null for a null or zero-sized bitmap, which makes loadFromIntent fail. A bitmap with
	 * both sides at least half the screen width is returned as is. Otherwise it is scaled
	 * uniformly so its width becomes half the screen width, or its height when the width already
	 * reaches that. With a 1080 px screen, 400x300 becomes 540x405.
	 */
	private Bitmap scaleBitmapIfSmall(Bitmap bitmap)
	{
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return null;
		int screenWidth = DisplayUtils.getScreenWidth(this);
		if (bitmap.getWidth() >= screenWidth / 2 && bitmap.getHeight() >= screenWidth / 2) return bitmap;
		float scale = bitmap.getWidth() < screenWidth / 2
				? screenWidth / 2f / bitmap.getWidth()
				: screenWidth / 2f / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Draws the whole source through the uniform scale matrix with filtering, producing a new
		// bitmap.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private void trackPageVisit(boolean isCancel, int tag)
	{
		// An unknown tag reports an empty name.
		String value = "";

		if (tag == R.id.sticker_choose_bar)
		{
			value = "sticker";
		}
		else if (tag == R.id.text_choose_bar)
		{
			value = "text";
		}
		else if (tag == R.id.adjust_bar)
		{
			value = "adjust";
		}
		else if (tag == R.id.crop_bar)
		{
			value = "crop";
		}
		else if (tag == R.id.rotate_bar)
		{
			value = "rotate";
		}
		else if (tag == R.id.view_blur_bar)
		{
			value = "blur";
		}
		else if (tag == R.id.view_mosaic_bar)
		{
			value = "mosaic";
		}
		else if (tag == R.id.view_beauty_bar)
		{
			value = "beauty";
		}
		else if (tag == R.id.filter_bar)
		{
			value = "filter";
		}

		if (isCancel)
		{
			AnalyticsTracker.reportCancel(value);
		}
		else
		{
			AnalyticsTracker.reportSave(value);
		}
	}

	/**
	 * Hands each bar its tool view. It must run after showBar, which inflates the bar, and after
	 * createEditView, which builds the view. Only the sticker, beauty and filter bars use the
	 * extra e.
	 */
	private void bindBar(int id, String e)
	{
		if (id == R.id.sticker_choose_bar)
		{
			stickerChooseBarView.setStickerAdditiveView(stickerAdditiveView);
			stickerChooseBarView.setEnterFuncData(e);
		}
		else if (id == R.id.text_choose_bar)
		{
			textChooseBarView.setTextAdditiveView(textAdditiveView);
		}
		else if (id == R.id.adjust_bar)
		{
			adjustBarView.bindFilter(gpuImageView, adjustFilter);
		}
		else if (id == R.id.crop_bar)
		{
			cropBarView.setCropImageView(cropView);
		}
		else if (id == R.id.rotate_bar)
		{
			rotateBarView.setRotationView(rotationView);
			// The rotate bar is made visible again after binding.
			rotateBarView.setVisibility(View.VISIBLE);
		}
		else if (id == R.id.view_blur_bar)
		{
			blurBarView.setBlurView(blurView);
		}
		else if (id == R.id.view_mosaic_bar)
		{
			mosaicBarView.setMosaicView(mosaicView);
			// The mosaic bar is reset once more after it gets the new mosaic view.
			mosaicBarView.onDismissed();
		}
		else if (id == R.id.view_beauty_bar)
		{
			beautyBarView.setBeautyView(beautyView);
			beautyBarView.setEnterFuncData(e);
		}
		else if (id == R.id.filter_bar)
		{
			filterBarView.setGPUImageView(gpuImageView);
			filterBarView.setEnterFuncData(e);
		}
	}

	private void hideAllBars()
	{
		// Bars that were never inflated are still null and are skipped by setViewsVisibility.
		setViewsVisibility(View.GONE,
				stickerChooseBarView,
				textChooseBarView,
				adjustBarView,
				cropBarView,
				rotateBarView,
				blurBarView,
				mosaicBarView,
				beautyBarView,
				filterBarView);
		if (stickerChooseBarView != null && stickerChooseBarView.getVisibility() == View.VISIBLE) stickerChooseBarView.setVisibility(View.GONE);
	}

	/**
	 * Records the tool as current, inflates its bar on first use, resets the bar through
	 * onDismissed and shows it. The bar is returned for transitionOutBar.
	 */
	private BaseBarView showBar(int id)
	{
		currentFunc = id;
		BaseBarView bar = getOrInflateBar(id);
		bar.onDismissed();
		setViewsVisibility(View.VISIBLE, bar);
		return bar;
	}

	/**
	 * Null entries are skipped, so bars not yet inflated can be passed in.
	 */
	private void setViewsVisibility(int visibility, View ... views){
		for (View view : views){
			if(view != null){
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * Builds a fresh view for the chosen tool from currentBitmap and attaches it to
	 * contentPlaceholder. While delayedAttach is set, the attach is posted 500 ms later.
	 * resetPlaceholderTask was posted earlier with the same delay, so it runs first and cannot
	 * remove the new view. Each delayed attach removes the view before adding it, so it is never
	 * added twice.
	 */
	public void createEditView(int id, String e) {
		switch (id) {
			case R.id.crop_bar: {
				cropContainer = new FrameLayout(this);
				cropContainer.setBackgroundColor(0x7FF2F2F2);
				cropView = new CropView(this);
				final int padding = getResources().getDimensionPixelOffset(R.dimen.edit_content_padding);
				cropView.setPadding(padding, padding, padding, padding);
				cropContainer.addView(cropView, -1, -1);
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The field is read again at run time; if another tool opened
							// meanwhile, it is null and nothing is attached.
							if (getCropContainer(EditPictureActivity.this) == null) return;
							contentPlaceholder.removeView(getCropContainer(EditPictureActivity.this));
							contentPlaceholder.addView(getCropContainer(EditPictureActivity.this), -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(cropContainer, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				cropView.setImageBitmap(getCurrentBitmap());
				// Crop uses the full content area; onValueChanged puts the original padding back.
				contentZone.setPadding(0, 0, 0, 0);
				// The crop bar must already be inflated; showBar runs before this in every caller
				// shown.
				cropBarView.setVisibility(View.VISIBLE);
				editMode = "crop";
				break;
			}
			case R.id.view_mosaic_bar: {
				mosaicView = new MosaicView(this);
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mosaicView == null) return;
							contentPlaceholder.removeView(mosaicView);
							contentPlaceholder.addView(mosaicView, -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(mosaicView, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				mosaicView.setSrcBitmap(getCurrentBitmap());
				// The mosaic view reports undo state through the shared history view, which is
				// shown for this tool.
				mosaicView.setHistoryView(historyView);
				historyView.setVisibility(View.VISIBLE);
				mosaicBarView.onDismissed();
				contrastView.setVisibility(View.VISIBLE);
				contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
					@Override
					public void onContrastPressed() {
						// While the contrast view is pressed, the mosaic view is asked to show the
						// original image.
						mosaicView.setShowOrigin(true);
					}

					@Override
					public void onContrastReleased() {
						mosaicView.setShowOrigin(false);
					}

					@Override
					public String getStatisticsName() {
						return "mosaic";
					}
				});
				editMode = "mosaic";
				break;
			}
			case R.id.view_beauty_bar: {
				beautyView = new BeautyView(this);
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (beautyView == null) return;
							contentPlaceholder.removeView(beautyView);
							contentPlaceholder.addView(beautyView, -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(beautyView, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				// A null or non-numeric extra parses to 0. 1 selects REFINE, 2 BUTTOCKS, 3 LEGGY,
				// and anything else BUSTY.
				int i = 0;
				try {
					i = Integer.parseInt(e);
				} catch (Exception ignored) {
				}
				if (i == 1) {
					beautyView.setSourceBitmap(getCurrentBitmap(), BeautyView.BeautyType.REFINE);
				} else if (i == 2) {
					beautyView.setSourceBitmap(getCurrentBitmap(), BeautyView.BeautyType.BUTTOCKS);
				} else if (i == 3) {
					beautyView.setSourceBitmap(getCurrentBitmap(), BeautyView.BeautyType.LEGGY);
				} else {
					beautyView.setSourceBitmap(getCurrentBitmap(), BeautyView.BeautyType.BUSTY);
				}
				beautyView.setHistoryView(historyView);
				historyView.setVisibility(View.VISIBLE);
				contrastView.setVisibility(View.VISIBLE);
				contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
					@Override
					public void onContrastPressed() {
						beautyView.setAdjustEnabled(true);
					}

					@Override
					public void onContrastReleased() {
						beautyView.setAdjustEnabled(false);
					}

					@Override
					public String getStatisticsName() {
						return "body" + "_" +  beautyView.getCurrentPageName();
					}
				});
				editMode = "body";
				break;
			}
			case R.id.filter_bar: {
				gpuImageView = new GPUImageView(this);
				gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
				gpuImageView.setBackgroundColor(Color.WHITE);
				imageView.setVisibility(View.VISIBLE);
				// The GL view starts at 0x0, centred; fitOverlayToImage later sizes it to the
				// displayed picture.
				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
				lp.gravity = Gravity.CENTER;
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gpuImageView == null) return;
							contentPlaceholder.removeView(gpuImageView);
							contentPlaceholder.addView(gpuImageView, lp);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(gpuImageView, lp);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				gpuImageView.setImage(getCurrentBitmap());
				// The picture view stays visible for 800 ms as a backdrop. Then the GL view
				// renders and the picture view is hidden, leaving only the filtered output.
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (gpuImageView != null) {
							gpuImageView.requestRender();
						}
						imageView.setVisibility(View.INVISIBLE);
					}
				}, 800);
				contrastView.setVisibility(View.VISIBLE);
				contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
					@Override
					public void onContrastPressed() {
						// Pressing the contrast view shows the picture view with the unfiltered
						// currentBitmap; releasing hides it again.
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onContrastReleased() {
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public String getStatisticsName() {
						return "filter";
					}
				});
				// Holding the GL view has the same show-original effect as the contrast button.
				gpuImageView.setHoldListener(new GPUImageView.OnHoldListener() {
					@Override
					public void onHoldStart() {
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onHoldStop() {
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public String getStatisticsName() {
						return "filter";
					}
				});
				editMode = "filter";
				break;
			}
			case R.id.adjust_bar: {
				gpuImageView = new GPUImageView(this);
				gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
				gpuImageView.setBackgroundColor(Color.WHITE);
				imageView.setVisibility(View.VISIBLE);
				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
				lp.gravity = Gravity.CENTER;
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (gpuImageView == null) return;
							contentPlaceholder.removeView(gpuImageView);
							contentPlaceholder.addView(gpuImageView, lp);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(gpuImageView, lp);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				// A new filter for each session, so adjustments start from scratch and isModified
				// reflects only this session.
				adjustFilter = new AdjustFilter();
				gpuImageView.setFilter(adjustFilter);
				gpuImageView.setImage(getCurrentBitmap());
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (gpuImageView != null) {
							gpuImageView.requestRender();
						}
						imageView.setVisibility(View.INVISIBLE);
					}
				}, 800);
				contrastView.setVisibility(View.VISIBLE);
				contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
					@Override
					public void onContrastPressed() {
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onContrastReleased() {
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public String getStatisticsName() {
						return "adjust";
					}
				});
				gpuImageView.setHoldListener(new GPUImageView.OnHoldListener() {
					@Override
					public void onHoldStart() {
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onHoldStop() {
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public String getStatisticsName() {
						return "adjust";
					}
				});
				editMode = "adjust";
				break;
			}
			case R.id.text_choose_bar: {
				textAdditiveView = new TextAdditiveView(this);
				textAdditiveView.setImageBitmap(getCurrentBitmap());
				textAdditiveView.setVisibility(View.VISIBLE);
				// Drawables are set up before the view is attached, in both the direct and the
				// delayed case.
				textAdditiveView.initDrawables();
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (textAdditiveView == null) return;
							contentPlaceholder.removeView(textAdditiveView);
							contentPlaceholder.addView(textAdditiveView, -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(textAdditiveView, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				editMode = "text";
				break;
			}
			case R.id.rotate_bar:
				rotationView = new RotationView(this);
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (rotationView == null) return;
							contentPlaceholder.removeView(rotationView);
							contentPlaceholder.addView(rotationView, -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(rotationView, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				rotationView.setImageBitmap(getCurrentBitmap());
				editMode = "rotate";
				break;
			case R.id.view_blur_bar: {
				blurView = new BlurView(this);
				blurView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
				blurView.setBackgroundColor(Color.WHITE);
				imageView.setVisibility(View.VISIBLE);
				final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
				lp.gravity = Gravity.CENTER;
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (blurView == null) return;
							contentPlaceholder.removeView(blurView);
							contentPlaceholder.addView(blurView, lp);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(blurView, lp);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				blurView.setImage(getCurrentBitmap());
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (blurView != null) {
							blurView.requestRender();
						}
						imageView.setVisibility(View.INVISIBLE);
					}
				}, 800);
				contrastView.setVisibility(View.VISIBLE);
				contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
					@Override
					public void onContrastPressed() {
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onContrastReleased() {
						imageView.setVisibility(View.INVISIBLE);
					}

					@Override
					public String getStatisticsName() {
						return "blur";
					}
				});
				editMode = "blur";
				break;
			}
			case R.id.sticker_choose_bar:
				stickerAdditiveView = new StickerAdditiveView(this);
				stickerAdditiveView.setImageBitmap(getCurrentBitmap());
				contrastView.setVisibility(View.VISIBLE);
				// The sticker view itself handles the contrast presses.
				contrastView.setOnContrastViewTouchListener(stickerAdditiveView);
				if (delayedAttach) {
					contentPlaceholder.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getStickerAdditiveView(EditPictureActivity.this) == null) return;
							contentPlaceholder.removeView(getStickerAdditiveView(EditPictureActivity.this));
							contentPlaceholder.addView(getStickerAdditiveView(EditPictureActivity.this), -1, -1);
							contentPlaceholder.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					contentPlaceholder.addView(stickerAdditiveView, -1, -1);
					contentPlaceholder.setVisibility(View.VISIBLE);
				}
				editMode = "sticker";
				break;
			default:
				break;
		}
		// Any tool case sets a non-"edit" mode, so a timer starts for every tool opened. An
		// unknown id keeps the earlier mode.
		if(!TextUtils.equals(editMode, "edit")){
			editTimer = new EditTimer(editMode);
			editTimer.start();
		}
	}

	/**
	 * Closes the active tool: it hides and unhooks the history and contrast views and empties the
	 * content area. With no GL-backed view open, the placeholder is cleared at once. Otherwise it
	 * is hidden now and cleared 500 ms later, with delayedAttach raised meanwhile. All tool view
	 * fields are nulled, so onValueChanged and pending attach tasks find no tool. The bars stay
	 * inflated for reuse.
	 */
	public void shouldIntercept() {
		historyView.setVisibility(View.INVISIBLE);
		historyView.setOnHistoryViewListener(null);
		contrastView.setVisibility(View.INVISIBLE);
		contrastView.setOnContrastViewTouchListener(null);
		if (gpuImageView == null && blurView == null) {
			contentPlaceholder.removeAllViews();
		} else {
			contentPlaceholder.setVisibility(View.GONE);
			delayedAttach = true;
			contentPlaceholder.postDelayed(resetPlaceholderTask, 500);
		}
		if (blurView != null) {
			// The blur view's filters are released before the field is dropped.
			blurView.releaseFilters();
		}
		cropContainer = null;
		cropView = null;
		blurView = null;
		gpuImageView = null;
		stickerAdditiveView = null;
		textAdditiveView = null;
		rotationView = null;
		mosaicView = null;
		beautyView = null;
	}

	/**
	 * Clears the placeholder, then lowers delayedAttach on the next message, so attach tasks
	 * queued for the same moment still see it raised.
	 */
	private Runnable resetPlaceholderTask = new Runnable() {
		@Override
		public void run() {
			if (contentPlaceholder == null) return;
			contentPlaceholder.removeAllViews();
			contentPlaceholder.post(new Runnable() {
				@Override
				public void run() {
					delayedAttach = false;
				}
			});
		}
	};

	/**
	 * Each bar is inflated from its ViewStub on first use, given EDIT mode and this activity as
	 * its finish listener, and cached in its field; later calls return the cached bar. An unknown
	 * id returns null.
	 */
	public BaseBarView getOrInflateBar(int id)
	{
		BaseBarView view = null;
		ViewStub stub = findViewById(id);
		switch (id)
		{
			case R.id.view_beauty_bar:
				if (beautyBarView == null)
				{
					beautyBarView = (BeautyBarView) stub.inflate();
					beautyBarView.setBarType(BaseBarView.BarType.EDIT);
					beautyBarView.setOnEditFinishListener(this);
				}
				view = beautyBarView;
				break;
			case R.id.view_blur_bar:
				if (blurBarView == null)
				{
					blurBarView = (BlurBarView) stub.inflate();
					blurBarView.setBarType(BaseBarView.BarType.EDIT);
					blurBarView.setOnEditFinishListener(this);
				}
				view = blurBarView;
				break;
			case R.id.rotate_bar:
				if (rotateBarView == null)
				{
					rotateBarView = (RotateBarView) stub.inflate();
					rotateBarView.setBarType(BaseBarView.BarType.EDIT);
					rotateBarView.setOnEditFinishListener(this);
				}
				view = rotateBarView;
				break;
			case R.id.view_mosaic_bar:
				if (mosaicBarView == null)
				{
					mosaicBarView = (MosaicBarView) stub.inflate();
					mosaicBarView.setBarType(BaseBarView.BarType.EDIT);
					mosaicBarView.setOnEditFinishListener(this);
				}
				view = mosaicBarView;
				break;
			case R.id.sticker_choose_bar:
				if (stickerChooseBarView == null)
				{
					stickerChooseBarView = (StickerChooseBarView) stub.inflate();
					stickerChooseBarView.setBarType(BaseBarView.BarType.EDIT);
					stickerChooseBarView.setOnEditFinishListener(this);
					// Only the sticker and filter bars offer a store entry, which reaches
					// onStoreEnterClick. The sticker bar also loads its controller as soon as it
					// is inflated.
					stickerChooseBarView.setStoreEnterClickListenter(this);
					stickerChooseBarView.initController();
				}
				view = stickerChooseBarView;
				break;
			case R.id.filter_bar:
				if (filterBarView == null)
				{
					filterBarView = (FilterBarView) stub.inflate();
					filterBarView.setBarType(BaseBarView.BarType.EDIT);
					filterBarView.setOnEditFinishListener(this);
					filterBarView.setStoreEnterClickListenter(this);
				}
				view = filterBarView;
				break;
			case R.id.adjust_bar:
				if (adjustBarView == null)
				{
					adjustBarView = (AdjustBarView) stub.inflate();
					adjustBarView.setBarType(BaseBarView.BarType.EDIT);
					adjustBarView.setOnEditFinishListener(this);
				}
				view = adjustBarView;
				break;
			case R.id.text_choose_bar:
				if (textChooseBarView == null)
				{
					textChooseBarView = (TextChooseBarView) stub.inflate();
					textChooseBarView.setBarType(BaseBarView.BarType.EDIT);
					textChooseBarView.setOnEditFinishListener(this);
				}
				view = textChooseBarView;
				break;
			case R.id.crop_bar:
				if (cropBarView == null)
				{
					cropBarView = (CropBarView) stub.inflate();
					cropBarView.setBarType(BaseBarView.BarType.EDIT);
					cropBarView.setOnEditFinishListener(this);
				}
				view = cropBarView;
				break;
			default:
				break;
		}
		return view;
	}

	/**
	 * Reports which tool was opened. Only onBarSelected calls it, so tools opened from the intent
	 * or a store event are not reported here.
	 */
	private void logFunctionStat(int resId)
	{
		switch (resId)
		{
			case R.id.crop_bar:
				AnalyticsTracker.openEditCrop();
				break;
			case R.id.adjust_bar:
				AnalyticsTracker.openEditAdjust();
				break;
			case R.id.rotate_bar:
				AnalyticsTracker.openEditRotate();
				break;
			case R.id.text_choose_bar:
				AnalyticsTracker.openEditText();
				break;
			case R.id.sticker_choose_bar:
				AnalyticsTracker.openEditSticker();
				break;
			case R.id.filter_bar:
				AnalyticsTracker.openEditFilter();
				break;
			case R.id.view_blur_bar:
				AnalyticsTracker.openEditBlur();
				break;
			case R.id.view_mosaic_bar:
				AnalyticsTracker.openEditMosaic();
				break;
			case R.id.view_beauty_bar:
				AnalyticsTracker.openEditBeauty();
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the main picture while a tool is open. The bar's own children are excluded from the
	 * transition before the content moves above the controls. A null bar skips only the exclusion.
	 */
	private void transitionOutBar(BaseBarView bar)
	{
		imageView.setVisibility(View.INVISIBLE);
		if (bar != null)
		{
			transitionHelper.excludeChildren(bar.getTransitionExcludeId());
		}
		transitionHelper.moveContentAboveControls();
		if (stickerChooseBarView != null) stickerChooseBarView.prepareTransition((ConstraintLayout) rootLayout);
	}

	/**
	 * Undoes transitionOutBar: shows the picture again and resets the transition layout.
	 */
	private void restoreMainView()
	{
		imageView.setVisibility(View.VISIBLE);
		transitionHelper.reset();
	}

	/**
	 * Registered on the picture view in initViews, so every layout of the picture resizes the
	 * overlays.
	 */
	@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		fitOverlayToImage();
	}

	@Override public void onTopBarClick(View v, int buttonId)
	{
		switch (buttonId)
		{
			// Button 0 leaves through the exit check; button 1 saves and opens sharing. Other ids
			// are ignored.
			case 0:
				confirmExit();
				break;
			case 1:
				loadCurrentBitmap();
				AnalyticsTracker.openEditSave();
				break;
			default:
				break;
		}
	}

	/**
	 * Despite its name, this saves currentBitmap to a file off the main thread, then hides the
	 * loading view and offers sharing on the UI thread. On failure the bean is null, so
	 * showShareDialog does nothing after the fail toast.
	 */
	private void loadCurrentBitmap()
	{
		loadingView.setVisibility(View.VISIBLE);
		ThreadHelper.executeConcurrent(new Runnable()
		{
			@Override public void run()
			{
				final MediaBean bean = saveBitmapToFile(getCurrentBitmap(), null);
				runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						getLoadingView(EditPictureActivity.this).setVisibility(View.INVISIBLE);
						showShareDialog(bean);
					}
				});
			}
		});
	}

	@Override public void onBackPressed()
	{
		// Back goes through the same exit check as the top bar's close button.
		if (skipped) return;
		confirmExit();
	}

	private void showShareDialog(final MediaBean bean)
	{
		// A failed save has already shown its toast, so nothing more happens here.
		if (bean == null)
		{
			return;
		}
		// The dialog cannot be cancelled. The share screen opens only from its dismiss listener,
		// once the dialog is dismissed.
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.preventCancel();
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override public void onDismiss(DialogInterface dialog)
			{
				PhotoShareActivity.Companion.startAndMaybeFinish(EditPictureActivity.this, bean, 1, IntentFrom.values()[intentType], true);
			}
		});
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While skipped is set, every key press is consumed.
		if (skipped) return true;
		//按返回键时确认是否退出
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no confirmed change, the activity closes at once. Otherwise a dialog asks first: the
	 * left button has no action and just closes the dialog, the right one finishes.
	 */
	private void confirmExit()
	{
		if (!edited)
		{
			finish();
			return;
		}
		NormalDialog d = new NormalDialog(this);
		d.setTitleRes(R.string.dialog_title);
		d.setDescription(R.string.camera_done_dialog_content);
		d.setLeftButton(R.string.dialog_btn_no, null);
		d.setRightButton(R.string.dialog_btn_yes, new Converter()
		{
			// The argument is cast to View before onConfirm runs.
			@Override public Object invoke(Object o)
			{
				return onConfirm((View) o);
			}

			public Unit onConfirm(View v)
			{
				finish();
				return null;
			}
		});
		d.show();
	}

	/**
	 * Writes image with width, length, date and software EXIF tags, then registers the file. A
	 * caller-supplied output stream is used and closed; otherwise a new file stream is opened.
	 * Success with a file returns the bean without a toast. Any other outcome posts a toast and
	 * returns null.
	 */
	@Nullable private MediaBean saveBitmapToFile(@NonNull Bitmap image, @Nullable OutputStream output)
	{
		boolean saved;
		File outputFile = CameraHelper.getOutputMediaFile(1);
		// 写图片到文件
		if (output == null && outputFile != null)
		{
			try
			{
				output = new FileOutputStream(outputFile);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		if (output != null)
		{
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				ExifWriter exifWriter = new ExifWriter();
				ExifTag exifTag1 = exifWriter.createTag(ExifWriter.TAG_IMAGE_WIDTH, image.getWidth());
				ExifTag exifTag2 = exifWriter.createTag(ExifWriter.TAG_IMAGE_LENGTH, image.getHeight());
				String value = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
				ExifTag exifTag3 = exifWriter.createTag(ExifWriter.TAG_DATE_TIME, value);

				ExifTag exifTag4 = exifWriter.createTag(ExifWriter.TAG_SOFTWARE, this.getApplicationInfo().name);

				exifWriter.addTag(exifTag1);
				exifWriter.addTag(exifTag2);
				exifWriter.addTag(exifTag3);
				exifWriter.addTag(exifTag4);
				exifWriter.writeTo(image, baos);
				byte[] bytes = baos.toByteArray();
				output.write(bytes);
				output.flush();
				output.close();
				saved = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				saved = false;
				try
				{
					output.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
		else
		{
			saved = false;
		}
		if (saved && outputFile != null)
		{
			Uri uri = CameraHelper.insertImage(
					this,
					outputFile, "image/jpeg",
					System.currentTimeMillis(),
					null,
					0,
					image.getWidth(),
					image.getHeight());
			final MediaBean temp = new MediaBean();
			temp.uri = uri;
			temp.path = outputFile.getAbsolutePath();
			temp.date = System.currentTimeMillis();
			temp.width = image.getWidth();
			temp.height = image.getHeight();
			temp.type = 3;
			return temp;
		}
		// Success is possible here only with a caller-supplied stream and no output file, which
		// gives the success toast yet still returns null.
		final boolean succeeded = saved;
		ThreadHelper.runOnMain(new Runnable()
		{
			@Override public void run()
			{
				if (succeeded)
				{
					Toast.makeText(EditPictureActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(EditPictureActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
		return null;
	}

	@Override
	public String getPageName()
	{
		return editMode;
	}

	@Override
	public void onStoreEnterClick(int storeType)
	{
		// The current media bean, if any, goes to the store, which may come back through the
		// EventBus events handled above.
		ArrayList<MediaBean> mediaBeans = new ArrayList<>();
		if(mediaBean != null)
		{
			mediaBeans.add(mediaBean);
		}
		ShangDianActivity.start(this, ShangDianActivity.EnterStoreType.EDIT_FROM_NORMAL, storeType, mediaBeans);
	}

	/**
	 * Receives the outcome of exportCurrentBitmap. All three methods are called on the main
	 * thread, and onSaveStart is posted before the save work begins.
	 */
	public interface SaveCallback
	{
		void onSaveStart();

		void onSaveSuccess(MediaBean bean);

		void onSaveFailed();
	}

	/**
	 * Registered for placement 1004 in onCreate and removed in onDestroy. When an ad closes, it
	 * preloads placement 1088.
	 */
	private AdEventListener adListener = new EmptyAdListener()
	{
		@Override public void onAdClose(org.greenrobot.eventbus.PlacementStrategy adStrategy, AdInfo info)
		{
			super.onAdClose(adStrategy, info);
			AdManager.getInstance().preload(1088);
		}
	};

}
