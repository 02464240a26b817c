/*
 * Helpers for building styled subtitle text. mergeStyles resolves an inline style and referenced
 * global style ids into one SubtitleStyle, and applySpans turns such a style into Android spans
 * over a range of a SpannableStringBuilder. The remaining two helpers add a trailing line break
 * and collapse whitespace.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.util.Map;

final class SpanUtils2 {

  /**
   * Both null gives null. No inline style with one id gives the global style itself. No inline
   * style with several ids gives a new style that inherits each one in array order. An inline
   * style inherits the ids in place and is returned.
   */
  public static SubtitleStyle mergeStyles(SubtitleStyle style, String[] chainedStyleIds, Map<String,
          SubtitleStyle> globalStyles) {
    if (style == null && chainedStyleIds == null) {
      return null;
    }
    // An unknown id yields null here, because the map lookup is returned directly.
    if (style == null && chainedStyleIds.length == 1) {
      return globalStyles.get(chainedStyleIds[0]);
    }
    if (style == null && chainedStyleIds.length > 1) {
      SubtitleStyle chainedStyle = new SubtitleStyle();
      for (String id : chainedStyleIds) {
        chainedStyle.inherit(globalStyles.get(id));
      }
      return chainedStyle;
    }
    // Merge the global styles into the inline style.
    if (style != null && chainedStyleIds != null && chainedStyleIds.length == 1) {
      // Relies on inherit returning the style it was called on.
      return style.inherit(globalStyles.get(chainedStyleIds[0]));
    }
    if (style != null && chainedStyleIds != null && chainedStyleIds.length > 1) {
      for (String id : chainedStyleIds) {
        style.inherit(globalStyles.get(id));
      }
      return style;
    }
    // Reached when the ids are null or empty, so the inline style comes back unmerged, or null
    // when both the style is null and the ids are empty.
    return style;
  }

  public static void applySpans(SpannableStringBuilder builder, int start, int end,
                                  SubtitleStyle style) {
    // -1 means no style flags are set.
    if (style.getStyleFlags() != -1) {
      builder.setSpan(new StyleSpan(style.getStyleFlags()), start, end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (style.isBold()) {
      builder.setSpan(new StrikethroughSpan(), start, end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (style.isItalic()) {
      builder.setSpan(new UnderlineSpan(), start, end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // Color spans are added only when the style marks the color as set.
    if (style.hasFontColor()) {
      builder.setSpan(new ForegroundColorSpan(style.getFontColor()), start, end,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (style.hasBackgroundColor()) {
      builder.setSpan(new BackgroundColorSpan(style.getBackgroundColor()), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (style.getFontFamily() != null) {
      builder.setSpan(new TypefaceSpan(style.getFontFamily()), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    if (style.getTextAlignment() != null) {
      builder.setSpan(new AlignmentSpan.Standard(style.getTextAlignment()), start, end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    // Font size unit: 1 absolute, 2 relative, 3 percent.
    switch (style.getFontSizeUnit()) {
      case 1:
        // The true flag reads the size as dip; the cast truncates, so 12.7 becomes 12.
        builder.setSpan(new AbsoluteSizeSpan((int) style.getFontSize(), true),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case 2:
        builder.setSpan(new RelativeSizeSpan(style.getFontSize()), start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case 3:
        // Percent becomes a ratio: 150 gives a RelativeSizeSpan of 1.5.
        builder.setSpan(new RelativeSizeSpan(style.getFontSize() / 100f), start,
            end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      // Any other unit adds no size span.
      default:
        break;
    }
  }

  /**
   * Trailing spaces are skipped but not removed. "ab  " becomes "ab  \n", while "", "   " and "a\n
   * " stay unchanged.
   */
  static void appendNewlineIfNeeded(SpannableStringBuilder builder) {
    int length = builder.length();
    int i = length - 1;
    while (i >= 0 && builder.charAt(i) == ' ') {
      i--;
    }
    if (i < 0 || builder.charAt(i) == '\n') {
      return;
    }
    builder.append('\n');
  }

  /**
   * Trace for "a \r\n  b\t\tc": CRLF becomes LF, spaces around the newline drop ("a\nb\t\tc"),
   * newlines become spaces ("a b\t\tc"), and runs of space, tab, vertical tab, form feed or CR
   * collapse to one space ("a b c").
   */
  static String normalizeWhitespace(String in) {
    return in.replaceAll("\r\n", "\n").replaceAll(" *\n *", "\n")
        .replaceAll("\n", " ").replaceAll("[ \t\\x0B\f\r]+", " ");
  }

}
