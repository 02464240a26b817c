package com.app.exif;

/**
 * Tags whose values are offsets or byte counts worked out when the EXIF block is written. Two
 * IFDs that differ only in these hold the same data.
 */
class ExifTagFilter {
    private static final short TAG_STRIP_OFFSETS = 0x0111;
    private static final short TAG_STRIP_BYTE_COUNTS = 0x0117;
    private static final short TAG_JPEG_INTERCHANGE_FORMAT = 0x0201;
    private static final short TAG_JPEG_INTERCHANGE_FORMAT_LENGTH = 0x0202;
    private static final short TAG_EXIF_IFD = (short) 0x8769;
    private static final short TAG_GPS_IFD = (short) 0x8825;
    private static final short TAG_INTEROPERABILITY_IFD = (short) 0xA005;

    static boolean isIgnoredTag(short tag) {
        return tag == TAG_STRIP_OFFSETS
                || tag == TAG_STRIP_BYTE_COUNTS
                || tag == TAG_JPEG_INTERCHANGE_FORMAT
                || tag == TAG_JPEG_INTERCHANGE_FORMAT_LENGTH
                || tag == TAG_EXIF_IFD
                || tag == TAG_GPS_IFD
                || tag == TAG_INTEROPERABILITY_IFD;
    }
}
