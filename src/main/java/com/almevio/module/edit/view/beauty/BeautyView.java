/*
 * Hosts one adjuster child view for the current BeautyType and forwards seek bar events, undo/redo
 * requests from a HistoryView and result requests to it. Changing type adds a new adjuster view,
 * gives it the source bitmap, and removes the previous view in a later posted pass. Every
 * forwarding method checks for a null adjuster, so before any type is set they do nothing and
 * return null, false or -1 based values.
 */
package com.almevio.module.edit.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.almevio.module.edit.view.HistoryView;

public class BeautyView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, HistoryView.HistoryViewListener {
	
	public enum BeautyType {
		BUSTY,		//丰胸
		REFINE,
		BUTTOCKS,	//美臀
		LEGGY,		//长腿
	}
	
	private Bitmap sourceBitmap;
	private BeautyAdjuster adjuster;
	private HistoryView historyView;
	/**
	 * The one LayoutParams instance is shared by every adjuster view added, each filling the
	 * frame.
	 */
	private LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	private BeautyType beautyType;
	
	public BeautyView(@NonNull Context context) {
		this(context, null);
	}

	public BeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BeautyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}
	
	public void setSourceBitmap(Bitmap bitmap, BeautyType beautyType) {
		this.sourceBitmap = bitmap;
		// When the type is unchanged, setBeautyType returns early, so the new bitmap is handed to
		// the existing adjuster here. Otherwise the new adjuster receives it inside setBeautyType.
		if (beautyType == this.beautyType && adjuster != null) {
			adjuster.setSourceBitmap(bitmap);
		}
		setBeautyType(beautyType);
	}
	
	public void setBeautyType(final BeautyType type) {
		// The same type is a no-op; setSourceBitmap hands a new bitmap to the current adjuster itself.
		if (type == this.beautyType) {
			return;
		}
		
		// The old adjuster is captured before the if blocks replace it, so it can be removed
		// afterwards.
		final BeautyAdjuster previous = adjuster;
		
		if (type == BeautyType.BUSTY) {
			BustyAdjustView view = new BustyAdjustView(getContext());
			addView(view, layoutParams);
			adjuster = view;
		}
		if (type == BeautyType.REFINE) {
			RefineAdjustView view = new RefineAdjustView(getContext());
			addView(view, layoutParams);
			adjuster = view;
		}
		
		if (type == BeautyType.BUTTOCKS) {
			ButtockAdjustView view = new ButtockAdjustView(getContext());
			addView(view, layoutParams);
			adjuster = view;
		}
		
		if (type == BeautyType.LEGGY) {
			LeggyAdjustView view = new LeggyAdjustView(getContext());
			addView(view, layoutParams);
			adjuster = view;
		}
		
		beautyType = type;
		
		// Relies on type matching one of the four branches; sourceBitmap may still be null if no
		// bitmap was set yet.
		adjuster.setSourceBitmap(sourceBitmap);
		
		// Removal is posted, so the old view stays in the frame, beneath the newly appended one,
		// until the message queue runs it.
		if (previous instanceof View) {
			post(new Runnable() {
				@Override
				public void run() {
					removeView((View) previous);
				}
			});
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (adjuster != null) {
			adjuster.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (adjuster != null) {
			adjuster.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (adjuster != null) {
			adjuster.onStopTrackingTouch(seekBar);
		}
	}
	
	public Bitmap getBeautyBitmap() {
		return adjuster != null ? adjuster.getResultBitmap() : null;
	}

	/**
	 * The argument must be non-null, since it is dereferenced to register this view as its
	 * listener.
	 */
	public void setHistoryView(HistoryView historyView) {
		this.historyView = historyView;
		this.historyView.setOnHistoryViewListener(this);
	}
	
	@Override
	public void undo() {
		if (adjuster != null) {
			adjuster.undo();
		}
	}
	
	@Override
	public void redo() {
		if (adjuster != null) {
			adjuster.redo();
		}
	}
	
	@Override
	public boolean canUndo() {
		// An index of -1 means nothing can be undone, and a missing adjuster maps to -1 as well.
		int showingIndex = adjuster != null ? adjuster.getShowingHistoryIndex() : -1;
		return showingIndex > -1;
	}
	
	@Override
	public boolean canRedo() {
		if (adjuster == null) {
			return false;
		}
		int showingIndex = adjuster.getShowingHistoryIndex();
		int historyCount = adjuster.getHistoryCount();
		// Example: with 3 entries, showing index 1 gives 1 < 2, so redo is possible; showing index
		// 2 gives false.
		return historyCount >= 1 && showingIndex < historyCount - 1;
	}

	public void setAdjustEnabled(boolean enabled) {
		if (adjuster != null) {
			// The flag is passed unchanged to setShowOriginal.
			adjuster.setShowOriginal(enabled);
		}
	}
	
	public String getCurrentPageName() {
		// Falls back to "brest" when no type has been set yet.
		String page = "brest";
		if(beautyType == BeautyType.BUSTY) {
			page = "brest";
		}else if(beautyType == BeautyType.REFINE){
			page = "slim";

		}else if (beautyType == BeautyType.BUTTOCKS){
			page = "waist";

		}else if (beautyType == BeautyType.LEGGY){
			page = "taller";
		}
		
		return page;
	}
}
