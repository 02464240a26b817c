package unnamed;

import java.util.List;

/**
 * A sticker pack's {@link PluginInfo}: its icon, its sticker drawables and the size a sticker is
 * placed at.
 */
public interface ValueRange extends PluginInfo {

	/**
	 * Returns the width a sticker is placed at.
	 */
	public int getEditWidth();

	/**
	 * Returns the pack's icon drawable id.
	 */
	public int getIconResId();

	/**
	 * Returns the height a sticker is placed at.
	 */
	public int getEditHeight();

	/**
	 * Returns the drawable ids of the pack's stickers.
	 */
	public List<Integer> getStickerResIds();

}
