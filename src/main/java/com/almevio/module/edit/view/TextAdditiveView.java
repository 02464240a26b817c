/*
 * Shows a text sticker on the inherited sticker canvas and edits its text in a full-screen window
 * added through WindowManager. When the controller holds no stickers, initDrawables adds a
 * placeholder TextAdditiveBean. Once beanBound is set, a tap on a sticker opens showEditor with
 * that bean's text. Confirming writes the text back, then applyScale resizes the sticker by how
 * much getTextSize changed, capped at 0.8 of the view width. Deleting a sticker clears beanBound,
 * may re-add the placeholder and runs the registered reset listeners; most sticker actions are
 * reported through Translations under three event names, which callers can replace.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevio.camera.R;
import com.almevio.module.additive.view.AdditiveView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdInstance;
import unnamed.ImageTransform;
import unnamed.TextAdditiveBean;
import unnamed.Translations;

public class TextAdditiveView extends AdditiveView {
    private DeletableEditText editText;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private FrameLayout editContainer;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextAdditiveBean textBean;
    private boolean beanBound;
    /**
     * Default event names; the setters below replace them, so they should be set before the events
     * they name fire.
     */
    private String fucStaticsEventName = "textbox_c";
    private String showEditDialogEventName = "textbox_edit_s";
    private String editDialogEventName = "textbox_edit_c";

    public TextAdditiveView(@NonNull Context context) {
        super(context);
    }

    public TextAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFucStaticsEventName(String fucStaticsEventName) {
        this.fucStaticsEventName = fucStaticsEventName;
    }

    public void setShowEditDialogEventName(String showEditDialogEventName) {
        this.showEditDialogEventName = showEditDialogEventName;
    }

    public void setEditDialogEventName(String editDialogEventName) {
        this.editDialogEventName = editDialogEventName;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        initDrawables();
    }

    /**
     * Adds the placeholder only when the controller exists and is empty, so repeated calls do not
     * stack placeholders. The transform uses the same argument order as applyScale: centre x and y
     * as fractions of the view, rotation, and width as a fraction of the view width. Here that
     * means centred, unrotated and 55% wide.
     */
    public void initDrawables() {
        if (stickerController != null && stickerController.getStickers().size() == 0) {
            textBean = new TextAdditiveBean(getResources().getString(R.string.edit_tips_enter_text));
            final ImageTransform transform = new ImageTransform(0.5f, 0.5f,
                    0f, 0.55f);
            stickerController.addSticker(textBean, transform);
        }
    }

    public TextAdditiveBean getTextAdditiveBean() {
        return textBean;
    }

    /**
     * The first call after onStickerDeleted or onAdDismissed only sets beanBound. A later call with a
     * non-null sticker opens the editor for it, so it must then be a TextAdditiveBean or the cast
     * throws.
     */
    @Override
    public void onStickerTapped(AdInstance sticker) {
        super.onStickerTapped(sticker);
        if (beanBound && sticker != null) {
            textBean = (TextAdditiveBean) sticker;
            bindTextBean(textBean);
        } else {
            beanBound = true;
        }
    }

    /**
     * Opens the editor on the bean's current text and reports an edit event under
     * fucStaticsEventName.
     */
    private void bindTextBean(TextAdditiveBean text) {
        showEditor(text.getText());
        Translations.getTranslator(fucStaticsEventName)
                .addParam("eb_key1", "edit")
                .report();
    }

    /**
     * Builds the editor once and reuses it: the WindowManager, the inflated container with its
     * listeners, and the layout params are each created on the first call only. Every call then
     * loads the given text with the caret at its end and attaches the container as a new window on
     * top.
     */
    public void showEditor(String text) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (editContainer == null) {
            editContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_text_edit, null, false);
            cancelButton = editContainer.findViewById(R.id.cancel);
            confirmButton = editContainer.findViewById(R.id.confirm);
            editText = editContainer.findViewById(R.id.edit_text);
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Cancel and a tap on the container's own background both close the editor without
            // touching the bean; the parent check skips removeView when the window is already
            // gone.
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editContainer.getParent() != null) {
                        hideSoftInput();
                        windowManager.removeView(editContainer);
                    }
                }
            });
            editContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editContainer.getParent() != null) {
                        hideSoftInput();
                        windowManager.removeView(editContainer);
                    }
                }
            });
            // The delete control empties the field but leaves the bean's text unchanged until
            // confirm.
            editText.setOnDeleteListener(new DeletableEditText.DeleteListener() {
                @Override
                public void onDelete() {
                    editText.setText("");
                    Translations.getTranslator(editDialogEventName)
                            .addParam("eb_key1", "refresh")
                            .report();
                }
            });
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text keeps the editor open and shows a toast. Otherwise the ratio of
                    // getTextSize after and before setText drives applyScale, so the sticker grows
                    // with its text: 40 before and 60 after gives 1.5. The editor closes whether
                    // or not textBean is set.
                    String text = editText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getContext(), "Text is empty", Toast.LENGTH_SHORT).show();
                    } else {
                        if (textBean != null) {
                            float oldSize = textBean.getTextSize();
                            textBean.setText(text);
                            float scale = 1.f;
                            try {
                                scale = textBean.getTextSize() / oldSize;
                            } catch (Exception e) {
                            }
                            Translations.getTranslator(editDialogEventName)
                                    .addParam("eb_key1", "confirm")
                                    .report();
                            applyScale(scale);
                        }
                        hideSoftInput();
                        if (editContainer.getParent() != null)
                            windowManager.removeView(editContainer);
                    }
                }
            });
        }
        // Full-screen application window. MATCH_PARENT makes the container cover the screen, so
        // background taps reach its click listener. ADJUST_RESIZE shrinks the window when the
        // keyboard opens, and STATE_HIDDEN leaves opening the keyboard to showSoftInput.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.alpha = 1.0F;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        editText.setText(text);
        editText.setSelection(text.length());
        // WindowManager.addView rejects a view that is already attached, so a still-open editor is
        // detached synchronously first. If adding fails, the exception is dropped and neither the
        // show event nor the keyboard request happens.
        try {
            if (editContainer.getParent() != null) {
                windowManager.removeViewImmediate(editContainer);
            }
            windowManager.addView(editContainer, layoutParams);
            Translations.getTranslator(showEditDialogEventName)
                    .report();
            showSoftInput();
        } catch (Exception ignored) {
        }
    }

    /**
     * Rescales the current bean around its present centre and keeps its rotation. The new width
     * fraction is frame width times scale over view width, capped at 0.8: a 300 px frame, scale
     * 1.5 and a 500 px view give 0.9, which is stored as 0.8. Nothing happens while there is no
     * bean or getWidth is 0, as before layout.
     */
    public void applyScale(float scale) {
        if (textBean != null && getWidth() != 0) {
            float width = textBean.getFrame().width();
            float ratio = width * scale / getWidth();
            if (ratio > 0.8f) {
                ratio = 0.8f;
            }
            ImageTransform transform = new ImageTransform(textBean.getFrame().centerX() / getWidth(), textBean.getFrame().centerY() / getHeight(),
                    textBean.getRotation(), ratio);
            stickerController.placeSticker(textBean, transform);
            stickerController.notifyChanged();
        }
    }

    /**
     * Runs at once, before the removeView that follows every call to it, while the edit window
     * still has its token.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Asks for the keyboard 100 ms later on this view's message queue rather than at once, after
     * showEditor has added the editor window.
     */
    private void showSoftInput() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }


    /**
     * When true, onStickerDeleted does not re-add the placeholder sticker.
     */
    private boolean manualMode;

    public void setManualMode(boolean manualMode) {
        this.manualMode = manualMode;
    }

    /**
     * Order: the placeholder may be re-added, then beanBound is cleared so the next onStickerTapped
     * only sets it, then reset listeners run, then the report is sent.
     */
    @Override
    public void onStickerDeleted(AdInstance sticker) {
        super.onStickerDeleted(sticker);
        if (!manualMode) {
            initDrawables();
        }
        beanBound = false;
        for (OnResetListener onResetListener : resetListeners) {
            onResetListener.onReset();
        }
        // Only a deleted text bean is reported, while the reset listeners run for any deleted
        // sticker.
        if (sticker instanceof TextAdditiveBean) {
            Translations.getTranslator(fucStaticsEventName)
                    .addParam("eb_key1", "delete")
                    .report();
        }
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
        beanBound = false;
    }

    /**
     * This handler and the transparency and flip handlers below report under fucStaticsEventName
     * with an action key, and only when the sticker is a TextAdditiveBean.
     */
    @Override
    public void onStickerResizeStart(AdInstance sticker) {
        super.onStickerResizeStart(sticker);
        if (sticker instanceof TextAdditiveBean) {
            Translations.getTranslator(fucStaticsEventName)
                    .addParam("eb_key1", "rotate_scale")
                    .report();
        }
    }

    @Override
    public void onTransparencyTapped(AdInstance sticker) {
        super.onTransparencyTapped(sticker);
        if (sticker instanceof TextAdditiveBean) {
            Translations.getTranslator(fucStaticsEventName)
                    .addParam("eb_key1", "transparency")
                    .report();
        }
    }

    @Override
    public void onFlipTapped(AdInstance sticker) {
        super.onFlipTapped(sticker);
        if (sticker instanceof TextAdditiveBean) {
            Translations.getTranslator(fucStaticsEventName)
                    .addParam("eb_key1", "flip")
                    .report();
        }
    }

    /**
     * True once the controller holds at least one sticker, the placeholder included; false when
     * there is no controller.
     */
    public boolean hasStickers() {
        return stickerController != null && stickerController.getStickers().size() > 0;
    }

    /**
     * Package-level accessors to the private window manager and current bean; the window manager
     * stays null until showEditor first runs.
     */
    static WindowManager getWindowManager(TextAdditiveView view) {
        return view.windowManager;
    }

    static TextAdditiveBean getTextBean(TextAdditiveView view) {
        return view.textBean;
    }

    public interface OnResetListener {
        void onReset();
    }

    /**
     * Listeners run in registration order on each sticker deletion. There is no removal, and a
     * listener added twice runs twice.
     */
    private List<OnResetListener> resetListeners = new ArrayList<OnResetListener>();

    public void addResetListener(OnResetListener onResetListener) {
        resetListeners.add(onResetListener);
    }
}
