/*
 * Reads the rotation stored in a JPEG's EXIF data. getExifOrientation walks the JPEG marker
 * segments up to the first APP1 segment tagged "Exif". It then checks the TIFF byte-order header
 * that follows and scans the entries of the first IFD for the Orientation tag, mapping its value
 * to degrees. readExifInt does every multi-byte read: big-endian for JPEG fields, and the TIFF's
 * own byte order for IFD fields. Malformed or absent data yields 0.
 */
package com.cynelin.cosmetology.modular_hardware.skin.exif;

public class ExifOrientationReader {

    private static final String EXIF_TAG_NAME = "CameraExif";

    /**
     * Builds an unsigned value from length bytes starting at offset. For little-endian it starts
     * at the last byte and walks backward, so the most significant byte is always shifted in
     * first; for example, bytes 34 12 read little-endian give 0x1234.
     */
    private static int readExifInt(byte[] data, int offset, int length, boolean littleEndian) {
        int result = 0;
        int i = littleEndian ? offset + length - 1 : offset;
        int direction = littleEndian ? -1 : 1;

        while (length > 0) {
            result = (result << 8) | (data[i] & 0xFF);
            i += direction;
            length--;
        }
        return result;
    }

    /**
     * 从 JPEG 数据中读取 EXIF Orientation 角度。
     *
     * @param jpegData JPEG 图像的完整字节数据
     * @return 旋转角度（0、90、180 或 270），未找到返回 0
     */
    public static int getExifOrientation(byte[] jpegData) {
        if (jpegData == null) {
            return 0;
        }

        int exifLength = 0;
        int pos = 0;

        // 遍历 JPEG 段寻找 EXIF 元数据段（APP1），遇到非 0xFF 字节即停止
        while (pos + 3 < jpegData.length && (jpegData[pos++] & 0xFF) == 0xFF) {
            int marker = jpegData[pos] & 0xFF;

            // 跳过 padding 字节
            if (marker == 0xFF) {
                // pos is not advanced, so this extra 0xFF is read as the prefix on the next pass.
                continue;
            }
            pos++;

            // SOI 和 0x01 标记无段长度字段
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }

            // EOI/SOS 之后不再查找
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // The JPEG segment length is big-endian and counts its own two bytes, so pos +
            // segmentLength lands on the next marker's 0xFF.
            int segmentLength = readExifInt(jpegData, pos, 2, false);
            if (segmentLength < 2 || (pos + segmentLength) > jpegData.length) {
                return 0;
            }

            // EXIF 段标记（段标识："Exif" + 2 字节 0）
            if (marker == 0xE1 && segmentLength >= 8
                    && readExifInt(jpegData, pos + 2, 4, false) == 0x45786966
                    && readExifInt(jpegData, pos + 6, 2, false) == 0) {
                // Skips the 2 length bytes and the 6 identifier bytes, leaving pos on the TIFF
                // header; exifLength is then the size of the TIFF data.
                pos += 8;
                exifLength = segmentLength - 8;
                break;
            }

            pos += segmentLength;
        }

        if (exifLength <= 8) {
            return 0;
        }

        int tiffOffset = pos;
        int remainingDataLength = exifLength;

        int tiffHeader = readExifInt(jpegData, tiffOffset, 4, false);
        boolean littleEndian;
        // The TIFF header starts with "II" for little-endian or "MM" for big-endian, followed by
        // 42 in that byte order.
        if (tiffHeader == 0x49492A00) {
            littleEndian = true;
        } else if (tiffHeader == 0x4D4D002A) {
            littleEndian = false;
        } else {
            return 0;
        }

        // The IFD offset is relative to the TIFF header. Adding 2 steps over the IFD's 2-byte
        // entry count, so tiffOffset lands on the first entry. The smallest valid offset, 8 (right
        // after the header), becomes 10, hence the check below.
        int ifdOffset = readExifInt(jpegData, tiffOffset + 4, 4, littleEndian) + 2;

        if (ifdOffset < 10 || ifdOffset > remainingDataLength) {
            return 0;
        }

        tiffOffset += ifdOffset;
        remainingDataLength -= ifdOffset;

        int tempTiffOffset = tiffOffset;
        int tagCount = readExifInt(jpegData, tempTiffOffset - 2, 2, littleEndian);

        // Each IFD entry is 12 bytes: tag (2), type (2), count (4) and value (4). The loop stops
        // when the counted entries run out or fewer than 12 bytes remain.
        while (true) {
            int i = tagCount - 1;
            if (tagCount > 0) {
                if (remainingDataLength < 12) {
                    break;
                }

                int tag = readExifInt(jpegData, tiffOffset, 2, littleEndian);
                if (tag == 0x0112) {
                    // Orientation is a SHORT held in the first two bytes of the value field, at
                    // entry offset 8. Mirrored orientation values fall to the default and give 0.
                    int value = readExifInt(jpegData, tiffOffset + 8, 2, littleEndian);
                    switch (value) {
                        case 1:
                            return 0;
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

                tiffOffset += 12;
                remainingDataLength -= 12;
                tagCount = i;
                continue;
            }
            break;
        }

        return 0;
    }
}
