/*
 * Serves as the vertical base bar for the edit screens. It owns a GuidePopupController that is
 * shown whenever the bar becomes VISIBLE and dismissed when it is hidden or detached. For the EDIT
 * type it appends an EditBottomBarView whose ok and back callbacks reach the edit-finish listener
 * together with getEditFun. Subclasses customise behaviour by overriding getGuideFrom, getBarTitle
 * and getEditFun.
 */
package com.almevio.module.edit.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.almevio.module.edit.controller.GuidePopupController;
import com.almevio.module.edit.view.EditBottomBarView;
import com.almevio.module.edit.view.ValueChangeListener;

/**
 * 底部bar和编辑按钮的基类view
 */
public abstract class BaseBarView extends LinearLayout implements GuidePopupController.GuideListener, EditBottomBarView.BottomBarCallback {

    public enum BarType {
        EDIT,
        COLLAGE,
        TEMPLATE,
    }

    private ValueChangeListener editFinishListener;
    protected GuidePopupController controller;
    protected BarType barType;

    public BaseBarView(Context context) {
        this(context, null);
    }

    public BaseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
    }

    private void initController() {
        this.setOrientation(LinearLayout.VERTICAL);
        controller = new GuidePopupController(getContext(), this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only EDIT adds a bottom bar, and each EDIT call appends another one.
     */
    public void setBarType(BarType type) {
        this.barType = type;
        if(type == BarType.EDIT) {
            onStoreClick();
        }
    }

    private void onStoreClick() {
        EditBottomBarView editBottomBarView = new EditBottomBarView(getContext());
        editBottomBarView.setCallback(this);
        editBottomBarView.setTitle(getBarTitle());
        // Appending at getChildCount puts the bottom bar after any inflated children, so in this
        // vertical layout it sits at the bottom.
        addView(editBottomBarView, getChildCount());
    }

    public void setOnEditFinishListener(ValueChangeListener listener) {
        this.editFinishListener = listener;
    }

    @Override
    public void onOkClicked() {
        // OK reports false and back reports true as the first argument, each with the edit code
        // from getEditFun.
        if (editFinishListener != null) {
            editFinishListener.onValueChanged(false, getEditFun());
        }
    }

    @Override
    public void onBackClicked() {
        if (editFinishListener != null) {
            editFinishListener.onValueChanged(true, getEditFun());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE take the else branch and dismiss the controller.
        if (visibility == VISIBLE) {
            showController();
        } else {
            hideController();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the controller so its popup is not left open after the bar leaves the window.
        hideController();
    }


    protected void hideController() {
        controller.dismiss();
    }

    protected void showController() {
       controller.showGuide(getGuideFrom(), this);
    }


    /**
     * Default guide id -1, null title and edit code 0 are the values used when a subclass does not
     * override them.
     */
    protected int getGuideFrom() {
        return -1;
    }

    protected String getBarTitle() {
        return null;
    }


    //-----回调---------------------------------------
    @Override
    public void onShown() {

    }

    public void onDismissed() {

    }

    @Override
    public void onResumed() {
    }


    protected int getEditFun(){
        return 0;
    }

    public int[] getTransitionExcludeId() {
        return null;
    }

    public void setEnterFuncData(String func){

    }
}
