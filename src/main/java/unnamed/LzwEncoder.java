package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW encoder used for GIF output.
 */
class LzwEncoder {
    private int width; // image size
    private int height;
    private byte[] pixels; // current pixels
    private int minCodeSize;

    int maxCode;
    int maxBits = 12; // maximum bit depth (12)
    int eofCode;

    int initCodeSize;
    int codeSize;

    int clearCode;

    // number of bytes in the current output packet
    int bufCount;
    byte[] packetBuffer = new byte[256];

    private int inputPos;
    private int remaining;

    int maxTableSize = 1 << maxBits;
    int[] hashKeys = new int[5003];
    int[] codeTable = new int[5003];

    int hashSize = 5003;
    int nextCode = 0;
    boolean clearFlag = false;

    //output
    int bitBuffer = 0;
    int bitCount = 0;
    int[] bitMasks = {0, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};

    /**
     * Creates an LZW encoder for the given pixel array and bit depth.
     *
     * @param width        Image width
     * @param height       Image height
     * @param pixels       Array of indexed pixels
     * @param colorDepth   Bit depth of the image
     */
    LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.minCodeSize = Math.max(2, colorDepth);
    }

    /**
     * Adds a byte of data to the current packet, flushes the packet if necessary.
     */
    void writeByte(byte c, OutputStream output) throws IOException {
        packetBuffer[bufCount++] = c;
        if (bufCount >= 254) {
            flushPacket(output);
        }
    }

    /**
     * Resets the compression table.
     */
    void reset(OutputStream output) throws IOException {
        clearTable(hashSize);
        nextCode = clearCode + 2;
        clearFlag = true;
        writeCode(clearCode, output);
    }

    /**
     * Clears the hash table.
     */
    void clearTable(int tableSize) {
        for (int i = 0; i < tableSize; i++) {
            hashKeys[i] = -1;
        }
    }

    /**
     * Main LZW compression routine
     */
    void encode(int initBits, OutputStream out) throws IOException {
        initCodeSize = initBits;
        int freeEnt;
        int hshift;
        int shift = 0;
        int fcode;

        // Set up the initial code size and the clear/EOF codes
        clearFlag = false;
        codeSize = initCodeSize;
        maxCode = maxCodeFor(codeSize);

        clearCode = 1 << (initBits - 1);
        eofCode = clearCode + 1;
        nextCode = clearCode + 2;

        // Set up the packet buffer
        bufCount = 0;

        int ent = readPixel();

        int tmp;
        for (tmp = hashSize; tmp < 65536; tmp *= 2) {
            ++shift;
        }
        hshift = 8 - shift;

        freeEnt = hashSize;
        clearTable(freeEnt);

        writeCode(clearCode, out);

        int c;
        outer:
        while ((c = readPixel()) != -1) {
            fcode = (c << maxBits) + ent;
            int i = (c << hshift) ^ ent; // xor hashing

            if (hashKeys[i] == fcode) {
                ent = codeTable[i];
            } else if (hashKeys[i] >= 0) {
                int disp = (freeEnt - i);
                if (i == 0) disp = 1;
                do {
                    i -= disp;
                    if (i < 0) i += freeEnt;

                    if (hashKeys[i] == fcode) {
                        ent = codeTable[i];
                        continue outer;
                    }
                } while (hashKeys[i] >= 0);
                writeCode(ent, out);
                ent = c;
                if (nextCode < maxTableSize) {
                    codeTable[i] = nextCode++; // code -> hashtable
                    hashKeys[i] = fcode;
                } else reset(out);
            } else {
                writeCode(ent, out);
                ent = c;
                if (nextCode < maxTableSize) {
                    codeTable[i] = nextCode++; // code -> hashtable
                    hashKeys[i] = fcode;
                } else reset(out);
            }
        }

        writeCode(ent, out); // Put out the final code.
        writeCode(eofCode, out);
    }

    void writeHeader(OutputStream out) throws IOException {
        out.write(minCodeSize); // write "initial code size" byte

        remaining = width * height; // reset navigation variables
        inputPos = 0;

        encode(minCodeSize + 1, out); // compress and write the pixel data
        out.write(0); // write block terminator
    }

    /**
     * Flush the packet to the output stream, and reset the accumulator
     */
    void flushPacket(OutputStream out) throws IOException {
        if (bufCount > 0) {
            out.write(bufCount);
            out.write(packetBuffer, 0, bufCount);
            bufCount = 0;
        }
    }

    /**
     * Return the next pixel from the image
     */
    private int readPixel() {
        if (remaining == 0) {
            return -1;
        } else {
            --remaining;
            byte pix = pixels[inputPos++];
            return pix & 0xff;
        }
    }

    void writeCode(int c, OutputStream out) throws IOException {
        bitBuffer &= bitMasks[bitCount];

        if (bitCount > 0) {
            bitBuffer |= (c << bitCount);
        } else {
            bitBuffer = c;
        }
        bitCount += codeSize;

        while (bitCount >= 8) {
            writeByte((byte) (bitBuffer & 0xff), out);
            bitBuffer >>= 8;
            bitCount -= 8;
        }

        // If the next entry is going to be too big for the code size, then increase it, if possible.
        if (nextCode > maxCode || clearFlag) {
            if (clearFlag) {

                maxCode = maxCodeFor(codeSize = initCodeSize);
                clearFlag = false;
            } else {
                ++codeSize;
                if (codeSize == maxBits)
                    maxCode = maxTableSize;
                else
                    maxCode = maxCodeFor(codeSize);
            }
        }

        if (c == eofCode) {
            // At EOF, write the rest of the buffer.
            while (bitCount > 0) {
                writeByte((byte) (bitBuffer & 0xff), out);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            flushPacket(out);
        }
    }

    // Return the maximum code, given n bits.
    final int maxCodeFor(int n) {
        return ((1 << n) - 1);
    }
}
