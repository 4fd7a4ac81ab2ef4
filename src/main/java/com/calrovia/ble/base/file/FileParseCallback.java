package com.calrovia.ble.base.file;

import java.util.List;

/**
 * Result of parsing a firmware file: image size in bytes, the image as 20-byte frames, the frame
 * count, the image's CRC-16 (little-endian) and a message; an empty frame list when it failed.
 */
public interface FileParseCallback {
    void onFileParsed(int imageSize, List frameList, int frameCount, byte[] crc, String message);
}
