package unnamed;

/**
 * Hears what happens to the stickers of a StickerView (the names are the decompiler's, not ads'):
 * onAdLoaded = a sticker was deleted, onAdClicked / onAdFailed = flipped horizontally /
 * vertically, onAdClosed = tapped, onAdStarted = added or touched, onAdResizeStart = a resize
 * begins, onSelectionCleared = nothing is selected any more, onRewardEarned = the stickers changed.
 */
public interface AdLifecycleListener {
    void onRewardEarned();

    void onAdStarted(AdInstance sticker);

    void onAdDismissed();

    void onAdClosed(AdInstance sticker);

    void onAdLoaded(AdInstance sticker);

    void onAdClicked(AdInstance sticker);

    void onAdFailed(AdInstance sticker);

    void onAdImpression(AdInstance sticker);

    default void onAdResizeStart(AdInstance sticker) {
    }

    default void onSelectionCleared() {
    }
}
