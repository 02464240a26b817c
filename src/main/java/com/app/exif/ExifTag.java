package com.app.exif;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * One EXIF entry: its tag id, data type, component count, the IFD it belongs to and its value.
 * ExifWriter.createTag builds these.
 */
public class ExifTag {
    static final short TYPE_ASCII = 2;
    static final short TYPE_UNSIGNED_LONG = 4;

    private static final Charset US_ASCII = Charset.forName("US-ASCII");

    private final short id;
    private final short dataType;
    private int ifd;
    /**
     * ASCII values are kept as bytes with the closing NUL; number values as a long[].
     */
    private Object value;
    private int componentCount;

    ExifTag(short id, short dataType, int ifd) {
        this.id = id;
        this.dataType = dataType;
        this.ifd = ifd;
    }

    /**
     * IFD 0, 1, the EXIF IFD, the GPS IFD and the interoperability IFD are numbered 0 to 4.
     */
    public static boolean isValidIfd(int ifdType) {
        return ifdType >= 0 && ifdType < 5;
    }

    public short getId() {
        return id;
    }

    public int getIfd() {
        return ifd;
    }

    protected void setIfd(int ifd) {
        this.ifd = ifd;
    }

    short getDataType() {
        return dataType;
    }

    int getComponentCount() {
        return componentCount;
    }

    /**
     * Takes a String for ASCII tags and an Integer or Long for number tags; anything else is
     * refused and leaves the tag without a value.
     */
    boolean setValue(Object val) {
        if (dataType == TYPE_ASCII && val instanceof String) {
            byte[] text = ((String) val).getBytes(US_ASCII);
            byte[] bytes = Arrays.copyOf(text, text.length + 1);
            value = bytes;
            componentCount = bytes.length;
            return true;
        }
        if (dataType == TYPE_UNSIGNED_LONG && (val instanceof Integer || val instanceof Long)) {
            value = new long[]{((Number) val).longValue()};
            componentCount = 1;
            return true;
        }
        return false;
    }

    byte[] getBytes() {
        return (byte[]) value;
    }

    long[] getNumbers() {
        return (long[]) value;
    }

    /**
     * Size of the value in bytes as it is written.
     */
    int getDataSize() {
        if (dataType == TYPE_ASCII) {
            return componentCount;
        }
        return componentCount * 4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExifTag)) {
            return false;
        }
        ExifTag tag = (ExifTag) obj;
        if (tag.id != id || tag.dataType != dataType || tag.ifd != ifd
                || tag.componentCount != componentCount) {
            return false;
        }
        if (value instanceof byte[] && tag.value instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) tag.value);
        }
        if (value instanceof long[] && tag.value instanceof long[]) {
            return Arrays.equals((long[]) value, (long[]) tag.value);
        }
        return value == tag.value;
    }

    @Override
    public int hashCode() {
        return (id & 0xFFFF) * 31 + ifd;
    }
}
