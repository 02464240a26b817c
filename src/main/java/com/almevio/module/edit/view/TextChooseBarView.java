/*
 * Edits the font and colour of the text sticker held by a linked TextAdditiveView, using two tabs
 * that share one horizontal RecyclerView showing the selected tab's adapter. onFinishInflate
 * builds both adapters and opens the font tab. An item click updates the adapter's selection,
 * applies the typeface or colour to the view's current bean, rescales the bean after a font change
 * and reports an event whose name depends on barType. setTextAdditiveView links the view, names
 * its events by barType and registers a reset listener, so deleting a sticker returns both lists
 * and the tab to their first entries.
 */
package com.almevio.module.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.camera.R;
import com.almevio.module.edit.adapter.SingleChoiceAdapter;
import com.almevio.module.edit.view.base.BaseBarView;
import com.app.OneApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.TextAdditiveBean;
import unnamed.Translations;
import unnamed.ViewHolder;

public class TextChooseBarView extends BaseBarView implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView barRecycler;
    private AppCompatImageView fontButton;
    private AppCompatImageView colorButton;
    private TextView fontIndicator;
    private TextView colorIndicator;

    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private SingleChoiceAdapter currentAdapter;
    /**
     * Each item's value equals its index. Value 0 uses the built-in sans-serif face; the others
     * load from app assets through the application context when this view is constructed.
     */
    private FontItem[] fontItems = {
            new FontItem(0, "sans-serif"),
            new FontItem(1, "mmgs/g.ttf"),
            new FontItem(2, "mmgs/q.ttf"),
            new FontItem(3, "mmgs/kf.ttf"),
            new FontItem(4, "mmgs/l.ttf"),
            new FontItem(5, "mmgs/p.ttf")
    };
    /**
     * Last positions applied to a bean; clicks made while no bean exists change the adapter
     * selection but not these.
     */
    private int fontPos = 0;
    private int colorPos = 0;
    private TextAdditiveView textAdditiveView;
    private List<SingleChoiceAdapter.ChoiceItem> colorItems;

    public TextChooseBarView(Context context) {
        this(context, null);
    }

    public TextChooseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        colorItems = initController();
    }

    /**
     * Builds one choice per entry of the colour array, in array order; an entry that is not a
     * colour becomes 0. The TypedArray is recycled after reading.
     */
    private List<SingleChoiceAdapter.ChoiceItem> initController() {
        TypedArray colorArray = getResources().obtainTypedArray(R.array.text_color_array);
        int length = colorArray.length();
        List<SingleChoiceAdapter.ChoiceItem> colorItems = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            SingleChoiceAdapter.ChoiceItem item = new SingleChoiceAdapter.ChoiceItem();
            item.value = colorArray.getColor(i, 0);
            colorItems.add(item);
        }
        colorArray.recycle();
        return colorItems;
    }

    /**
     * Reads the colour at index 0, the same entry the colour adapter selects initially and after
     * onDismissed.
     */
    public static int getDefaultColor(Context context) {
        TypedArray colorArray = context.getResources().obtainTypedArray(R.array.text_color_array);
        int color = colorArray.getColor(0, 0);
        colorArray.recycle();
        return color;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fontButton = findViewById(R.id.text_font);
        colorButton = findViewById(R.id.text_color);
        fontIndicator = findViewById(R.id.text_font_indicator);
        colorIndicator = findViewById(R.id.text_color_indicator);
        barRecycler = findViewById(R.id.text_bar_rv);
        barRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapters must exist before onClick(fontButton), since selectTab hands fontAdapter to
        // the recycler. The adapter is then set again because selectTab does nothing when the font
        // button is already selected.
        onStoreClick();
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        onClick(fontButton);
        currentAdapter = fontAdapter;
        barRecycler.setAdapter(currentAdapter);
        barRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Reports once per settled scroll, tagged style or colour by the adapter on
                    // screen; COLLAGE bars use the collage event name and all other bar types the
                    // plain one.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Translations.getTranslator(barType == BarType.COLLAGE ? "collage_text_slide_o" : "text_slide_o")
                                .addParam("eb_key1", recyclerView.getAdapter() instanceof FontAdapter ? "style" : "color")
                                .report();
                        break;
                }
            }
        });
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.text_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.text_bar_rv};
    }

    private void onStoreClick() {
        colorAdapter = new ColorAdapter(getContext(), R.layout.item_rv_text_color, colorItems, 0);
        colorAdapter.setOnItemClickListener(this);
        fontAdapter = new FontAdapter(getContext(), R.layout.item_rv_text_text, Arrays.asList(fontItems), 0);
        fontAdapter.setOnItemClickListener(this);
    }

    /**
     * barType must already be set here: EDIT selects the plain event names and any other type the
     * collage ones. Each call adds another reset listener to the view.
     */
    public void setTextAdditiveView(TextAdditiveView textAdditiveView) {
        this.textAdditiveView = textAdditiveView;
        textAdditiveView.setFucStaticsEventName(barType == BarType.EDIT ? "textbox_c" : "collage_textbox_c");
        textAdditiveView.setShowEditDialogEventName(barType == BarType.EDIT ? "textbox_edit_s" : "collage_textbox_edit_s");
        textAdditiveView.setEditDialogEventName(barType == BarType.EDIT ? "textbox_edit_c" : "collage_textbox_edit_c");
        textAdditiveView.addResetListener(new TextAdditiveView.OnResetListener() {
            @Override
            public void onReset() {
                onDismissed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    /**
     * Does nothing when the requested tab is already selected, so the adapter is not swapped back
     * in; any other view is ignored. Each indicator follows its button's selected state.
     */
    private void selectTab(View v) {
        if (v == fontButton) {
            if (!fontButton.isSelected()) {
                fontButton.setSelected(true);
                fontIndicator.setSelected(true);
                colorButton.setSelected(false);
                colorIndicator.setSelected(false);
                currentAdapter = fontAdapter;
                barRecycler.setAdapter(currentAdapter);
            }
        } else if (v == colorButton) {
            if (!colorButton.isSelected()) {
                fontButton.setSelected(false);
                fontIndicator.setSelected(false);
                colorButton.setSelected(true);
                colorIndicator.setSelected(true);
                currentAdapter = colorAdapter;
                barRecycler.setAdapter(currentAdapter);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (currentAdapter == null) {
            return;
        }
        // The list highlight moves even when no bean is linked; the bean changes below happen only
        // when one is.
        currentAdapter.updateSelection(position);
        if (textAdditiveView == null || textAdditiveView.getTextAdditiveBean() == null) {
            return;
        }
        final TextAdditiveBean textAdditiveBean = textAdditiveView.getTextAdditiveBean();
        // The selected tab button decides what the position means. A font change alters
        // getTextSize, and its ratio rescales the sticker: 30 before and 36 after gives 1.2 for
        // applyScale, which still caps the width at 0.8 of the view. Style and colour events use
        // the plain name for EDIT bars and the collage name otherwise, with the position as text.
        if (fontButton.isSelected()) {
            fontPos = position;
            float oldSize = textAdditiveBean.getTextSize();
            textAdditiveBean.setTypeface(fontAdapter.getItemAt(position).typeface);
            float scale = 1;
            try {
                scale = textAdditiveBean.getTextSize() / oldSize;
            } catch (Exception e) {
            }
            textAdditiveView.applyScale(scale);
            if (barType == BarType.EDIT) {
                Translations.getTranslator("text_style_c")
                        .addParam("eb_key1", String.valueOf(position))
                        .report();
            } else {
                Translations.getTranslator("collage_text_style_c")
                        .addParam("eb_key1", String.valueOf(position))
                        .report();
            }
        } else if (colorButton.isSelected()) {
            colorPos = position;
            textAdditiveBean.setColor(colorAdapter.getItemAt(position).value);
            if (barType == BarType.EDIT) {
                Translations.getTranslator("text_color_c")
                        .addParam("eb_key1", String.valueOf(position))
                        .report();
            } else {
                Translations.getTranslator("collage_text_color_c")
                        .addParam("eb_key1", String.valueOf(position))
                        .report();
            }
        }
        // Redraws the sticker view so a colour or typeface change shows even when applyScale did
        // not place the sticker again.
        textAdditiveView.invalidate();
    }

    /**
     * Also runs through the reset listener when the linked view deletes a sticker. It returns both
     * list selections, both positions and the tab to their first entries.
     */
    @Override
    public void onDismissed() {
        if (colorAdapter != null) {
            colorAdapter.resetSelection(0);
        }
        if (fontAdapter != null) {
            fontAdapter.resetSelection(0);
        }
        fontPos = 0;
        colorPos = 0;
        selectTab(fontButton);
    }

    /**
     * Uses the raw SingleChoiceAdapter type; each item's value is drawn as a colour swatch.
     */
    static class ColorAdapter extends SingleChoiceAdapter {
        ColorAdapter(Context context, int layoutRes, List<ChoiceItem> items, int initialSelection) {
            super(context, layoutRes, items, initialSelection);
        }

        @Override
        public void bindChoice(ViewHolder holder, int pos, ChoiceItem data) {
            super.bindChoice(holder, pos, data);
            CircleColorView imageView = (CircleColorView) holder.findViewById(R.id.item_color_view);
            imageView.setColor(data.value);
        }
    }

    /**
     * Previews each font in its own typeface; value 0 gets SANS_SERIF, which its FontItem also
     * holds.
     */
    static class FontAdapter extends SingleChoiceAdapter<FontItem> {
        public FontAdapter(Context context, int layoutRes, List<FontItem> items, int initialSelection) {
            super(context, layoutRes, items, initialSelection);
        }

        @Override
        public void bindChoice(ViewHolder holder, int pos, FontItem data) {
            super.bindChoice(holder, pos, data);
            TextView textView = holder.getTextView(R.id.item_text_view);
            if (data.value == 0) {
                textView.setTypeface(Typeface.SANS_SERIF);
            } else {
                textView.setTypeface(data.typeface);
            }
        }
    }

    static class FontItem extends SingleChoiceAdapter.ChoiceItem {
        public Typeface typeface;

        /**
         * Each typeface is created here in the constructor, so each bar instance creates every
         * font once.
         */
        FontItem(int value, String assetsPath) {
            this.value = value;
            if (value == 0) {
                typeface = Typeface.SANS_SERIF;
            } else {
                typeface = Typeface.createFromAsset(OneApplication.getAppContext().getAssets(), assetsPath);
            }
        }
    }

    /**
     * Both positions are 0 until a choice is applied to a bean, and return to 0 after onDismissed.
     */
    public int getColorPos() {
        return colorPos;
    }

    public int getFontPos() {
        return fontPos;
    }

    /**
     * Returns this bar's own view id.
     */
    @Override
    protected int getEditFun() {
        return R.id.text_choose_bar;
    }
}
