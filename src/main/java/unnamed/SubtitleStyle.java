package unnamed;

import android.text.Layout;

import com.google.android.exoplayer2.util.Assertions;

/**
 * A subtitle text style whose unset properties can be filled from an ancestor through inherit().
 */
final class SubtitleStyle {

    private boolean hasBackgroundColor;
    private Layout.Alignment textAlignment;
    private float fontSize;

    // Bold, italic, underline and strikethrough are -1 while unspecified, otherwise 0 or 1.
    private int bold;
    private int italic;
    private int underline;
    private int lineThrough;
    /**
     * The unit is -1 until it is set. mergeFrom uses that marker to copy size and unit together.
     */
    private int fontSizeUnit;

    private int backgroundColor;
    private boolean hasFontColor;
    private int fontColor;
    private String fontFamily;

    private String linkUrl;
    /**
     * Setters that check for a null parent throw IllegalStateException when a parent is set.
     */
    private SubtitleStyle parent;

    public SubtitleStyle() {
        // -1 marks each tri-state property as unspecified, so inheritance can tell it apart from
        // an explicit false.
        bold = -1;
        italic = -1;
        underline = -1;
        lineThrough = -1;
        fontSizeUnit = -1;
    }

    /**
     * Returns -1 when neither underline nor line-through is specified. Otherwise it returns a mask
     * where 1 means underline and 2 means line-through, e.g. both set gives 3.
     */
    public int getStyleFlags() {
        if (underline == -1 && lineThrough == -1) {
            // Style is unspecified.
            return -1;
        } else {
            // At least one of underline and lineThrough is set.
            return (underline == 1 ? 1 : 0)
                    | (lineThrough == 1 ? 2 : 0);
        }
    }

    public boolean isBold() {
        // An unspecified value (-1) reads as not bold.
        return bold == 1;
    }

    /**
     * Sets whether the text is bolded.
     * @param bold Whether the text is bolded.
     * @return This instance.
     */
    public SubtitleStyle setBold(boolean bold) {
        Assertions.checkState(parent == null);
        this.bold = bold ? 1 : 0;
        return this;
    }

    public boolean isItalic() {
        return italic == 1;
    }

    /**
     * Sets whether the text is italicized.
     * @param italic Whether the text is italicized.
     * @return This instance.
     */
    public SubtitleStyle setItalic(boolean italic) {
        Assertions.checkState(parent == null);
        this.italic = italic ? 1 : 0;
        return this;
    }

    /**
     * Sets whether the text is underlined.
     * @param underline Whether the text is underlined.
     * @return This instance.
     */
    public SubtitleStyle setUnderline(boolean underline) {
        Assertions.checkState(parent == null);
        this.underline = underline ? 1 : 0;
        return this;
    }

    /**
     * Sets whether the text is struck through.
     * @param lineThrough Whether the text is struck through.
     * @return This instance.
     */
    public SubtitleStyle setLineThrough(boolean lineThrough) {
        Assertions.checkState(parent == null);
        this.lineThrough = lineThrough ? 1 : 0;
        return this;
    }

    /**
     * Gets the font family.
     * @return The font family. Null if the font family has not been defined.
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Sets the font family.
     * @param fontFamily The font family.
     * @return This instance.
     */
    public SubtitleStyle setFontFamily(String fontFamily) {
        Assertions.checkState(parent == null);
        this.fontFamily = fontFamily;
        return this;
    }

    /**
     * Returns the font color.
     * @return The font color.
     * @throws IllegalStateException if the color is not set.
     */
    public int getFontColor() {
        // Throws instead of returning a default, since any int, including 0, can be a color.
        if (!hasFontColor) {
            throw new IllegalStateException("Font color has not been defined.");
        }
        return fontColor;
    }

    /**
     * Sets the font color.
     * @param fontColor The font color.
     * @return This instance.
     */
    public SubtitleStyle setFontColor(int fontColor) {
        Assertions.checkState(parent == null);
        this.fontColor = fontColor;
        hasFontColor = true;
        return this;
    }

    /** Returns whether the font color is set. */
    public boolean hasFontColor() {
        return hasFontColor;
    }

    /**
     * Returns the background color.
     * @return The background color.
     * @throws IllegalStateException if the color is not set.
     */
    public int getBackgroundColor() {
        if (!hasBackgroundColor) {
            throw new IllegalStateException("Background color has not been defined.");
        }
        return backgroundColor;
    }

    /**
     * Sets the background color.
     * @param backgroundColor The background color.
     * @return This instance.
     */
    public SubtitleStyle setBackgroundColor(int backgroundColor) {
        // Unlike setFontColor, this does not check the parent.
        this.backgroundColor = backgroundColor;
        hasBackgroundColor = true;
        return this;
    }

    /** Returns whether the background color is set. */
    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    /**
     * Inherits the set properties of {@code ancestor} into this style. Properties that are explicitly
     * set in this instance are not modified.
     *
     * @param ancestor The ancestor to inherit from.
     * @return This style for chaining.
     */
    public SubtitleStyle inherit(SubtitleStyle ancestor) {
        // Inheriting also copies the background color.
        return mergeFrom(ancestor, true);
    }

    /**
     * Copies the styling properties that are unset in this style from another style.
     *
     * @param other The style to copy from.
     * @param inheriting Whether the background color is copied as well.
     * @return This style.
     */
    private SubtitleStyle mergeFrom(SubtitleStyle other, boolean inheriting) {
        // A null source leaves this style unchanged.
        if (other != null) {
            // Only properties still unset here are taken. Explicit local values, including false,
            // are kept.
            if (!hasFontColor && other.hasFontColor) {
                setFontColor(other.fontColor);
            }
            if (underline == -1) {
                underline = other.underline;
            }
            if (lineThrough == -1) {
                lineThrough = other.lineThrough;
            }
            if (fontFamily == null) {
                fontFamily = other.fontFamily;
            }
            if (bold == -1) {
                bold = other.bold;
            }
            if (italic == -1) {
                italic = other.italic;
            }
            if (textAlignment == null) {
                textAlignment = other.textAlignment;
            }

            // Size and unit are copied as a pair, keyed on the unit, so an inherited size is never
            // combined with a local unit.
            if (fontSizeUnit == -1) {
                fontSizeUnit = other.fontSizeUnit;
                fontSize = other.fontSize;
            }

            // The background color is copied only when inheriting.
            if (inheriting && !hasBackgroundColor && other.hasBackgroundColor) {
                setBackgroundColor(other.backgroundColor);
            }
        }
        return this;
    }

    public SubtitleStyle setLinkUrl(String url) {
        linkUrl = url;
        return this;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }

    public SubtitleStyle setTextAlignment(Layout.Alignment alignment) {
        this.textAlignment = alignment;
        return this;
    }

    /**
     * Font size has no unset marker of its own. mergeFrom replaces it only while the unit is -1.
     */
    public SubtitleStyle setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }
    public SubtitleStyle setFontSizeUnit(int unit) {
        this.fontSizeUnit = unit;
        return this;
    }
    public int getFontSizeUnit() {
        return fontSizeUnit;
    }
    public float getFontSize() {
        return fontSize;
    }
}
