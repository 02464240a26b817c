/*
 * Wraps a StickerDownloadProgressView and a control button for one download task identified by
 * taskId. The layout inflates on its first attach and forwards the task id to the progress view
 * whenever that view exists, so setTaskId may be called before or after attaching. While attached,
 * a ResDownloader listener reports completion of the matching task to the DownloadCallback. It
 * shows a failure toast only for downloads marked as user-triggered.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.store.ResDownloader;
import com.elrerel.dlmodule.DownloadListener;

import unnamed.CacheEntry;

public class StickerDownloadProcessLayout extends FrameLayout implements View.OnClickListener {
	private StickerDownloadProgressView progressView;
	private ImageView controlBtn;
	private String taskId;
	private DownloadCallback downloadListener;
	/**
	 * Set through setUserTriggerDownload; decides whether onError shows a toast.
	 */
	private boolean userTriggered;

	public StickerDownloadProcessLayout(@NonNull Context context) {
		super(context);
	}

	public StickerDownloadProcessLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerDownloadProcessLayout(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Inflation happens only on the first attach; later attaches reuse the children already
		// added.
		if (progressView == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_sticker_download_process, this, true);
		}

		progressView = findViewById(R.id.progress_view);
		// Passes on any taskId that was set before the progress view existed.
		progressView.setTaskId(taskId);
		controlBtn = findViewById(R.id.control_btn);
		controlBtn.setOnClickListener(this);

		ResDownloader.getInstance().addListener(taskListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ResDownloader.getInstance().removeListener(taskListener);
	}

	public void setUserTriggerDownload(boolean userTriggered) {
		this.userTriggered = userTriggered;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
		// Before the first attach there is no progress view yet, and onAttachedToWindow forwards
		// the id then.
		if (progressView != null) {
			progressView.setTaskId(taskId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == controlBtn) {
			// Cancels the tracked task first, then calls the callback's onDownloadStart.
			ResDownloader.getInstance().cancel(taskId);
			if (downloadListener != null) {
				downloadListener.onDownloadStart();
			}
		}
	}

	public void setDownloadListener(DownloadCallback downloadListener) {
		this.downloadListener = downloadListener;
	}

	public interface DownloadCallback {
		void onDownloadStart();
		void onDownloadSuccess();
	}

	private DownloadListener.EmptyDownloadListener taskListener = new DownloadListener.EmptyDownloadListener() {
		@Override
		public void onComplete(CacheEntry entry) {
			// Completion is reported for the matching task whether or not the user started it;
			// only errors are also filtered by userTriggered.
			if (TextUtils.equals(entry.getTaskId(), taskId)) {
				if (downloadListener != null) {
					downloadListener.onDownloadSuccess();
				}
			}
		}

		@Override
		public void onError(CacheEntry entry, int errorCode, String msg) {
			if (userTriggered && TextUtils.equals(entry.getTaskId(), taskId)) {
				Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
