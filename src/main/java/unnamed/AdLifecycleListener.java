package unnamed;

/**
 * Hears what happens to the stickers of a StickerView: a sticker is selected (added or touched),
 * tapped, deleted, its transparency handle (bottom left) or flip handle (top right) is tapped, a
 * resize begins, nothing is selected any more, or the stickers changed. onAdDismissed and
 * onAdImpression are never called.
 */
public interface AdLifecycleListener {
    void onStickersChanged();

    void onStickerSelected(AdInstance sticker);

    void onAdDismissed();

    void onStickerTapped(AdInstance sticker);

    void onStickerDeleted(AdInstance sticker);

    void onTransparencyTapped(AdInstance sticker);

    void onFlipTapped(AdInstance sticker);

    void onAdImpression(AdInstance sticker);

    default void onStickerResizeStart(AdInstance sticker) {
    }

    default void onSelectionCleared() {
    }
}
