/*
 * Describes one text styling rule: selector fields (id, name, categories, type) plus style
 * attributes such as colors, weight, decorations, size and alignment. matches scores how closely
 * the selector fits a given element, so callers can rank rules. The tri-state int fields use -1
 * for unset, 0 for false and 1 for true. Colors have separate set flags, so an unset value stays
 * distinct from an explicit one. reset restores the unset state, and the constructor calls it.
 */
package unnamed;

import android.text.Layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class TextStyle {

    /**
     * Marks a tri-state attribute as not given.
     */
    private static final int UNSPECIFIED = -1;

    private String id;
    private String name;
    private List<String> categories;
    private String type;
    private int textSize;
    private int backgroundColor;
    private boolean backgroundColorSet;

    private Layout.Alignment alignment;

    private int fontColor;
    private boolean fontColorSet;

    private int italic;
    private int bold;
    private int underline;
    private int lineThrough;
    private float lineSpacing;

    private String fontFamily;

    public TextStyle() {
        reset();
    }

    /**
     * The color values themselves are not cleared. Clearing their set flags is enough, because the
     * getters refuse to return a color that is not set.
     */
    public void reset() {
        id = "";
        name = "";
        categories = Collections.emptyList();
        type = "";
        fontFamily = null;
        fontColorSet = false;
        backgroundColorSet = false;
        italic = UNSPECIFIED;
        bold = UNSPECIFIED;
        underline = UNSPECIFIED;
        lineThrough = UNSPECIFIED;
        textSize = -1;
        alignment = null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategories(String[] categories) {
        // Arrays.asList wraps the given array, so later changes to that array's elements also
        // change this rule's categories.
        this.categories = Arrays.asList(categories);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int matches(String id, String name, String[] categories, String type) {
        if (this.id.isEmpty() && this.name.isEmpty() && this.categories.isEmpty() && this.type.isEmpty()) {
            // A rule with no selector at all matches (score 1) only elements with an empty name.
            return name.isEmpty() ? 1 : 0;
        } else {
            int score = 0;
            // Each selector field the rule sets must equal the element's value, or the score
            // becomes -1. A match adds 1073741824 for id, 2 for name and 4 for type.
            score = matchField(score, this.id, id, 1073741824);
            score = matchField(score, this.name, name, 2);
            score = matchField(score, this.type, type, 4);
            // Every category in the rule must appear among the element's categories, and each one
            // adds 4. For example, a matching name plus categories {a,b} inside {a,b,c} scores 2 +
            // 8 = 10. Any failed check returns 0.
            if (score != -1 && Arrays.asList(categories).containsAll(this.categories)) {
                score += this.categories.size() * 4;
            } else {
                score = 0;
            }

            return score;
        }
    }

    public int getFlags() {
        // Returns -1 when neither decoration was given. Otherwise bit 1 means underline and bit 2
        // means line-through, so underline alone gives 1 and both give 3.
        return this.underline == UNSPECIFIED && this.lineThrough == UNSPECIFIED
                ? UNSPECIFIED
                : (this.underline == 1 ? 1 : 0) | (this.lineThrough == 1 ? 2 : 0);
    }

    public boolean isItalic() {
        return this.italic == 1;
    }

    public boolean isBold() {
        return this.bold == 1;
    }

    public TextStyle setBold(boolean bold) {
        this.bold = bold ? 1 : 0;
        return this;
    }

    public TextStyle setUnderline(boolean underline) {
        this.underline = underline ? 1 : 0;
        return this;
    }

    public TextStyle setLineThrough(boolean lineThrough) {
        this.lineThrough = lineThrough ? 1 : 0;
        return this;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public TextStyle setFontFamily(String fontFamily) {
        // Lower-cased with the US locale, so family names compare without regard to case and do
        // not change under locale-specific case rules.
        this.fontFamily = fontFamily == null ? null : fontFamily.toLowerCase(Locale.US);
        return this;
    }

    public int getFontColor() {
        // Check hasFontColor first: reading an unset color throws instead of returning a default.
        if (!this.fontColorSet) {
            throw new IllegalStateException("Font color not defined");
        } else {
            return this.fontColor;
        }
    }

    public TextStyle setFontColor(int fontColor) {
        this.fontColor = fontColor;
        this.fontColorSet = true;
        return this;
    }

    public boolean hasFontColor() {
        return this.fontColorSet;
    }

    public int getBackgroundColor() {
        // Check hasBackgroundColor first: an unset background color throws just like the font
        // color.
        if (!this.backgroundColorSet) {
            throw new IllegalStateException("Background color not defined.");
        } else {
            return this.backgroundColor;
        }
    }

    public TextStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundColorSet = true;
        return this;
    }

    public boolean hasBackgroundColor() {
        return this.backgroundColorSet;
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public float getLineSpacing() {
        return this.lineSpacing;
    }

    private static int matchField(int score, String fieldValue, String attributeValue, int fieldScore) {
        // Once the score is -1 it stays -1. A field that is empty in the rule is skipped and
        // leaves the score unchanged.
        if (!fieldValue.isEmpty() && score != -1) {
            return fieldValue.equals(attributeValue) ? score + fieldScore : -1;
        } else {
            return score;
        }
    }
}
