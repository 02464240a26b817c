package com.app.exif;

/**
 * Reads the orientation of a JPEG from its EXIF block.
 */
public class ExifReader {
    private static final int TAG_ORIENTATION = 0x0112;

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF orientation asks for; 0
     * when the data has no EXIF orientation.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return 0;
        }
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
            int marker = jpeg[pos + 1] & 0xFF;
            // start of scan or end of image: no EXIF before the image data
            if (marker == 0xDA || marker == 0xD9) {
                return 0;
            }
            int length = readInt(jpeg, pos + 2, 2, false);
            if (marker == 0xE1 && length >= 8 && pos + 2 + length <= jpeg.length
                    && jpeg[pos + 4] == 'E' && jpeg[pos + 5] == 'x' && jpeg[pos + 6] == 'i'
                    && jpeg[pos + 7] == 'f' && jpeg[pos + 8] == 0 && jpeg[pos + 9] == 0) {
                return readOrientation(jpeg, pos + 10, pos + 2 + length);
            }
            pos += 2 + length;
        }
        return 0;
    }

    /**
     * Looks for the orientation entry in IFD 0 of the TIFF block from tiff to end.
     */
    private static int readOrientation(byte[] jpeg, int tiff, int end) {
        if (tiff + 8 > end) {
            return 0;
        }
        boolean littleEndian;
        if (jpeg[tiff] == 'I' && jpeg[tiff + 1] == 'I') {
            littleEndian = true;
        } else if (jpeg[tiff] == 'M' && jpeg[tiff + 1] == 'M') {
            littleEndian = false;
        } else {
            return 0;
        }
        int ifd = tiff + readInt(jpeg, tiff + 4, 4, littleEndian);
        if (ifd < tiff || ifd + 2 > end) {
            return 0;
        }
        int count = readInt(jpeg, ifd, 2, littleEndian);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > end) {
                return 0;
            }
            if (readInt(jpeg, entry, 2, littleEndian) == TAG_ORIENTATION) {
                switch (readInt(jpeg, entry + 8, 2, littleEndian)) {
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    private static int readInt(byte[] data, int offset, int size, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            int b = data[littleEndian ? offset + size - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
