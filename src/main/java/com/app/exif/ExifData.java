/*
 * Holds one parsed Exif block in memory: up to five IFD tables indexed by IFD number, an optional
 * thumbnail, a list of image strips and the byte order they were read in. Tags reach an IFD
 * through addTag or addTagToIfd, which create the IFD on first use via getOrCreateIfd. They are
 * read back one IFD at a time or all together with getAllTags. Equality compares byte order,
 * thumbnail, every strip and every IFD slot.
 */
package com.app.exif;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exif data.
 */
class ExifData {

    private static final byte[] ASCII_CHARSET_ID = {65, 83, 67, 73, 73, 0, 0, 0};

    private static final byte[] JIS_CHARSET_ID = {74, 73, 83, 0, 0, 0, 0, 0};

    private static final byte[] UNICODE_CHARSET_ID = {85, 78, 73, 67, 79, 68, 69, 0};

    /**
     * Slot i holds the IFD whose index is i. getIfd, setIfd, getOrCreateIfd, getTag and removeTag
     * all index this array, so an index outside 0 to 4 throws ArrayIndexOutOfBoundsException
     * unless it is checked first, as getIfd and addTagToIfd do through ExifTag.isValidIfd.
     */
    private final IfdData[] ifds = new IfdData[5];

    private final ByteOrder byteOrder;

    private byte[] thumbnail;

    /**
     * Strips by position; an entry can be null where setStrip skipped over an index.
     */
    private ArrayList<byte[]> strips = new ArrayList<>();

    ExifData(ByteOrder order) {
        byteOrder = order;
    }

    protected byte[] getThumbnail() {
        return thumbnail;
    }

    protected void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    protected boolean hasThumbnail() {
        return thumbnail != null;
    }

    protected void setStrip(int index, byte[] strip) {
        // Example: with two strips stored, setStrip(4, s) pads indices 2 and 3 with null and
        // appends s at 4, leaving five entries, while setStrip(1, s) just replaces. A negative
        // index takes the set branch and throws.
        if (index < strips.size()) {
            strips.set(index, strip);
        } else {
            for (int i = strips.size(); i < index; i++) {
                strips.add(null);
            }
            strips.add(strip);
        }
    }

    protected int getStripCount() {
        return strips.size();
    }

    protected byte[] getStrip(int index) {
        return strips.get(index);
    }

    protected boolean hasStrips() {
        return strips.size() != 0;
    }

    protected ByteOrder getByteOrder() {
        return byteOrder;
    }

    protected IfdData getIfd(int ifdType) {
        if (ExifTag.isValidIfd(ifdType)) {
            return ifds[ifdType];
        }
        return null;
    }

    protected void setIfd(IfdData ifdData) {
        // The slot comes from the IFD's own index, so a second IfdData with the same index
        // replaces the first.
        int ifdType = ifdData.getIfdIndex();
        ifds[ifdType] = ifdData;
    }

    protected IfdData getOrCreateIfd(int ifdType) {
        IfdData ifd = ifds[ifdType];
        if (ifd == null) {
            ifd = new IfdData(ifdType);
            ifds[ifdType] = ifd;
        }
        return ifd;
    }

    protected ExifTag getTag(short tag, int ifdType) {
        IfdData ifdData = ifds[ifdType];
        return ifdData == null ? null : ifdData.getTag(tag);
    }

    protected ExifTag addTag(ExifTag tag) {
        if (tag != null) {
            // The target IFD is the one the tag already names, and IfdData.addTag stamps that
            // index back onto it.
            int ifdType = tag.getIfd();
            return addTagToIfd(tag, ifdType);
        }
        return null;
    }

    /**
     * Adds the given ExifTag to the given ifd and returns
     * the replaced ExifTag.
     */
    protected ExifTag addTagToIfd(ExifTag tag, int ifdType) {
        if (tag == null || !ExifTag.isValidIfd(ifdType)) {
            return null;
        }
        // Returns the tag previously stored under the same id in that IFD, or null if there was
        // none.
        IfdData ifd = getOrCreateIfd(ifdType);
        return ifd.addTag(tag);
    }

    /**
     * Removes the tag from the given IFD if existed.
     */
    protected void removeTag(short tagId, int ifdId) {
        IfdData ifdData = ifds[ifdId];
        if (ifdData == null) {
            return;
        }
        ifdData.removeTag(tagId);
    }

    /**
     * Gets all tags of all IFDs and returns them as a list.
     */
    protected List<ExifTag> getAllTags() {
        // Tags come out in IFD order 0 to 4. Within one IFD the order follows the hash map and is
        // not fixed.
        ArrayList<ExifTag> ret = new ArrayList<>();
        for (IfdData d : ifds) {
            if (d == null) {
                continue;
            }
            ExifTag[] tags = d.getTags();
            if (tags != null) {
                for (ExifTag t : tags) {
                    ret.add(t);
                }
            }
        }
        // Callers get null, not an empty list, when no IFD holds a tag.
        if (ret.size() == 0) {
            return null;
        }
        return ret;
    }

    /**
     * Checks if tags in two ExifData are the same.
     */
    @Override
    public boolean equals(Object exifData) {
        if (this == exifData) {
            return true;
        }
        if (exifData == null) {
            return false;
        }
        if (exifData instanceof ExifData) {
            ExifData data = (ExifData) exifData;
            // ByteOrder has only two constants, so identity comparison is enough. Arrays.equals
            // treats two null thumbnails as equal.
            if (data.getByteOrder() != byteOrder
                    || data.strips.size() != strips.size()
                    || !Arrays.equals(data.thumbnail, thumbnail)) {
                return false;
            }
            for (int i = 0; i < strips.size(); i++) {
                byte[] one = data.strips.get(i);
                byte[] another = strips.get(i);
                if (!Arrays.equals(one, another)) {
                    return false;
                }
            }
            // Compare IFDs
            for (int i = 0; i < 5; i++) {
                IfdData one = data.getIfd(i);
                IfdData another = getIfd(i);
                // Two empty slots match through the identity check. Otherwise the other object's
                // slot must be non-null and equal to this one's.
                if (one != another && (one == null || !one.equals(another))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
