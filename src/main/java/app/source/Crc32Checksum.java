/*
 * Computes a CRC-32 over the full content of an AdResource and returns the four checksum bytes
 * through AppHelper.encode. A static initializer fills the 256-entry lookup table once, at class
 * load. fileCrc32 then reads the resource in 8192-byte chunks and folds each chunk into a running
 * value using that table.
 */
package app.source;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.callback.AdUtils;
import app.hash.AppHelper;
import app.resource.AdResource;

public final class Crc32Checksum {
    /** The CRC-32 (IEEE 802.3, reflected polynomial 0xEDB88320) table of the 256 byte values. */
    public static final long[] crcTable = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            // Each entry is built by shifting the byte value right eight times, XOR-ing in the
            // polynomial whenever the bit shifted out is 1; entry 0 stays 0.
            long c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320L ^ (c >>> 1) : c >>> 1;
            }
            crcTable[n] = c;
        }
    }

    /**
     * Computes the CRC-32 of the resource content and returns it encoded, or null on failure.
     */
    public static String fileCrc32(AdResource fileStore) {
        String result = null;
        long crc = 0L;

        try {
            fileStore.open(AdResource.AccessMode.Read);
            byte[] buffer = new byte[8192];
            while (true) {
                int readed = fileStore.read(buffer);
                if (readed == -1) {
                    break;
                }
                // Inverting before and after every chunk lets the running value chain across
                // reads; if no data is read, the result stays 0.
                crc ^= 0xFFFFFFFFL;
                for (int n = 0; n < readed; n++) {
                    // The & 0xFF masks off the sign extension of negative bytes, so the index
                    // stays within 0..255.
                    int index = (int) ((buffer[n] ^ crc) & 0xFFL);
                    crc = ((crc >> 8) ^ crcTable[index]) & 0xFFFFFFFFL;
                }
                crc ^= 0xFFFFFFFFL;
            }
            byte[] cka = new byte[4];
            // Bytes are stored most significant first, so cka[3] gets the low byte.
            for (int i = 3; i >= 0; i--) {
                cka[i] = (byte) (crc & 0xFF);
                crc >>= 8;
            }
            result = AppHelper.encode(cka);
        } catch (FileNotFoundException e) {
            AdUtils.logErrorWithTrace("", e.getMessage(), e);
        } catch (IOException e) {
            AdUtils.logErrorWithTrace("", e.getMessage(), e);
        } catch (Exception e) {
            AdUtils.logErrorWithTrace("", e.getMessage(), e);
        } finally {
            fileStore.close();
        }

        return result;
    }

}
