package unnamed;

import java.util.Arrays;

/**
 * An immutable array of {@link MediaTrackInfo} instances.
 */
public final class ItemArray {

	/**
	 * The number of items in this array.
	 */
	public final int size;

	private final MediaTrackInfo[] items;

	// Lazily initialized hashcode.
	private int cachedHash;

	public ItemArray(MediaTrackInfo... items) {
		this.items = items;
		this.size = items.length;
	}

	/**
	 * Returns the {@link MediaTrackInfo} at a given index.
	 */
	public MediaTrackInfo get(int index) {
		return items[index];
	}

	public MediaTrackInfo[] copyItems() {
		return items.clone();
	}

	@Override
	public int hashCode() {
		if (cachedHash == 0) {
			cachedHash = 527 + Arrays.hashCode(items);
		}
		return cachedHash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ItemArray other = (ItemArray) obj;
		return Arrays.equals(items, other.items);
	}

}
