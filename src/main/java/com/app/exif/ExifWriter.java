package com.app.exif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Collects EXIF tags and writes a bitmap as a JPEG carrying them. A tag constant holds the IFD in
 * its upper 16 bits and the EXIF tag id in the lower 16.
 */
public class ExifWriter {
    private static final int IFD_0 = 0;

    public static final int TAG_IMAGE_WIDTH = defineTag(IFD_0, (short) 0x0100);
    public static final int TAG_IMAGE_LENGTH = defineTag(IFD_0, (short) 0x0101);
    public static final int TAG_SOFTWARE = defineTag(IFD_0, (short) 0x0131);
    public static final int TAG_DATE_TIME = defineTag(IFD_0, (short) 0x0132);

    private static final int JPEG_QUALITY = 95;
    private static final byte[] EXIF_HEADER = {'E', 'x', 'i', 'f', 0, 0};

    private final ExifData data = new ExifData(ByteOrder.BIG_ENDIAN);

    private static int defineTag(int ifd, short tagId) {
        return (ifd << 16) | (tagId & 0xFFFF);
    }

    private static short getDataType(int tagId) {
        if (tagId == TAG_IMAGE_WIDTH || tagId == TAG_IMAGE_LENGTH) {
            return ExifTag.TYPE_UNSIGNED_LONG;
        }
        return ExifTag.TYPE_ASCII;
    }

    /**
     * Returns null when the value does not fit the tag (a String for the text tags, an Integer or
     * Long for the sizes), a null value included.
     */
    public ExifTag createTag(int tagId, Object val) {
        ExifTag tag = new ExifTag((short) tagId, getDataType(tagId), tagId >>> 16);
        if (!tag.setValue(val)) {
            return null;
        }
        return tag;
    }

    /**
     * Replaces a tag with the same id; null is ignored.
     */
    public void addTag(ExifTag tag) {
        data.addTag(tag);
    }

    /**
     * Compresses the bitmap to JPEG and writes it with an APP1 EXIF segment holding IFD 0 right
     * after the start-of-image marker. Any APP1 segment of the compressed image is dropped.
     */
    public void writeTo(Bitmap bitmap, OutputStream out) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
        byte[] bytes = jpeg.toByteArray();

        // start of image
        out.write(bytes, 0, 2);
        out.write(buildApp1());
        int pos = 2;
        // Copies the segments before the image data, leaving out APP1, then the rest unchanged.
        while (pos + 4 <= bytes.length && (bytes[pos] & 0xFF) == 0xFF) {
            int marker = bytes[pos + 1] & 0xFF;
            if (marker == 0xDA) {
                break;
            }
            int length = ((bytes[pos + 2] & 0xFF) << 8) | (bytes[pos + 3] & 0xFF);
            if (marker != 0xE1) {
                out.write(bytes, pos, 2 + length);
            }
            pos += 2 + length;
        }
        out.write(bytes, pos, bytes.length - pos);
    }

    private byte[] buildApp1() {
        IfdData ifd0 = data.getIfd(IFD_0);
        ExifTag[] tags = ifd0 == null ? new ExifTag[0] : ifd0.getTags();
        Arrays.sort(tags, new Comparator<ExifTag>() {
            @Override
            public int compare(ExifTag a, ExifTag b) {
                return (a.getId() & 0xFFFF) - (b.getId() & 0xFFFF);
            }
        });

        // TIFF header (8), entry count (2), entries (12 each), next IFD offset (4), then the values
        // longer than 4 bytes.
        int ifdSize = 2 + tags.length * 12 + 4;
        int valueSize = 0;
        for (ExifTag tag : tags) {
            if (tag.getDataSize() > 4) {
                valueSize += tag.getDataSize();
            }
        }
        int tiffSize = 8 + ifdSize + valueSize;
        int segmentLength = 2 + EXIF_HEADER.length + tiffSize;

        ByteBuffer buffer = ByteBuffer.allocate(2 + segmentLength);
        buffer.put((byte) 0xFF).put((byte) 0xE1);
        buffer.putShort((short) segmentLength);
        buffer.put(EXIF_HEADER);

        buffer.order(data.getByteOrder());
        int tiffStart = buffer.position();
        if (data.getByteOrder() == ByteOrder.BIG_ENDIAN) {
            buffer.put((byte) 'M').put((byte) 'M');
        } else {
            buffer.put((byte) 'I').put((byte) 'I');
        }
        buffer.putShort((short) 42);
        buffer.putInt(8);

        buffer.putShort((short) tags.length);
        int valueOffset = 8 + ifdSize;
        for (ExifTag tag : tags) {
            buffer.putShort(tag.getId());
            buffer.putShort(tag.getDataType());
            buffer.putInt(tag.getComponentCount());
            if (tag.getDataSize() > 4) {
                buffer.putInt(valueOffset);
                valueOffset += tag.getDataSize();
            } else {
                writeValue(buffer, tag);
                // values are left-justified in the 4-byte field
                for (int i = tag.getDataSize(); i < 4; i++) {
                    buffer.put((byte) 0);
                }
            }
        }
        // no IFD 1
        buffer.putInt(0);
        for (ExifTag tag : tags) {
            if (tag.getDataSize() > 4) {
                writeValue(buffer, tag);
            }
        }
        return buffer.array();
    }

    private static void writeValue(ByteBuffer buffer, ExifTag tag) {
        if (tag.getDataType() == ExifTag.TYPE_ASCII) {
            buffer.put(tag.getBytes());
        } else {
            for (long number : tag.getNumbers()) {
                buffer.putInt((int) number);
            }
        }
    }
}
