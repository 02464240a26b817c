/*
 * Holds batch state as package-visible fields: an int buffer, a read position, an item count, a
 * list of items and the current item. Only the count and position have getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemBatch {
    int[] buffer = null;
    int position = 0;
    int itemCount = 0;
    List<BatchItem> items = new ArrayList<>();
    int packetLength;
    int lastIndex;
    int mode;
    int flags;
    int pending;
    int remaining;
    int startOffset;
    BatchItem currentItem;
    boolean finished;

    public int getItemCount() {
        return itemCount;
    }

    public int getPosition() {
        return position;
    }

}
