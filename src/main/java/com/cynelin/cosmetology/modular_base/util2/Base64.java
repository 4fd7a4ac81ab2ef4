/*
 * Converts between bytes and Base64 text using the standard alphabet and '=' padding. Both
 * directions rely on two lookup tables filled once in the static block. encode splits each 3 bytes
 * into four 6-bit indexes into ENCODE_TABLE. decode strips whitespace, checks each character
 * against DECODE_TABLE and packs four 6-bit values back into 3 bytes. Malformed input makes decode
 * return null rather than throw, and null input returns null in both directions.
 */
package com.cynelin.cosmetology.modular_base.util2;

public final class Base64 {
    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
    private static final int BITS_PER_BLOCK = 24;
    private static final int BYTE_BITS = 8;
    private static final int HALF_BLOCK_BITS = 16;
    private static final int NIBBLE_BITS = 4;
    private static final int ASCII_LIMIT = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int SIGN_BIT = -128;

    static {
        int i;
        for (i = 0; i < ASCII_LIMIT; ++i) {
            // Every entry starts at -1, meaning not a Base64 character; only the ranges below get
            // real values, so '=' and whitespace stay at -1.
            DECODE_TABLE[i] = -1;
        }

        // Maps uppercase letters to 0–25, lowercase letters to 26–51 and digits to 52–61, in the
        // same order ENCODE_TABLE uses below, so the two tables are inverses of each other.
        for (i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        for (i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        for (i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) (65 + i);
        }

        int offset = 0;
        for (i = 26; i <= 51; ++i) {
            ENCODE_TABLE[i] = (char) (97 + offset);
            ++offset;
        }

        offset = 0;
        for (i = 52; i <= 61; ++i) {
            ENCODE_TABLE[i] = (char) (48 + offset);
            ++offset;
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 test comes first, so a non-ASCII character returns false instead of indexing
        // past the end of the 128-entry table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        } else {
            // Output length is four characters for each started 3-byte block: 3 bytes give 4
            // characters, and 5 bytes (40 bits, one full block plus 16 bits left) give 8.
            int bitCount = data.length * BYTE_BITS;
            if (bitCount == 0) {
                return "";
            } else {
                int remainderBits = bitCount % BITS_PER_BLOCK;
                int blockCount = bitCount / BITS_PER_BLOCK;
                char[] encoded = new char[(remainderBits != 0 ? blockCount + 1 : blockCount) * 4];
                int outIndex = 0;
                int dataIndex = 0;

                for (int block = 0; block < blockCount; ++block) {
                    int first = data[dataIndex++];
                    int second = data[dataIndex++];
                    int third = data[dataIndex++];
                    byte secondLow = (byte) (second & 15);
                    byte firstLow = (byte) (first & 3);
                    // shifting a negative byte keeps its sign bits, so they are cleared again
                    byte firstHigh = (first & 128) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
                    byte secondHigh = (second & 128) == 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
                    byte thirdHigh = (third & 128) == 0 ? (byte) (third >> 6) : (byte) ((third >> 6) ^ 252);
                    // Worked example: the bytes 77, 97, 110 give the indexes 19, 22, 5 and 46,
                    // which encode as TWFu; firstLow and secondLow carry the bits that spill into
                    // the next character.
                    encoded[outIndex++] = ENCODE_TABLE[firstHigh];
                    encoded[outIndex++] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    encoded[outIndex++] = ENCODE_TABLE[thirdHigh | secondLow << 2];
                    encoded[outIndex++] = ENCODE_TABLE[third & 63];
                }

                // A single leftover byte yields two characters and two pads, with the last 4 bits
                // forced to zero; two leftover bytes yield three characters and one pad.
                if (remainderBits == BYTE_BITS) {
                    int first = data[dataIndex];
                    byte firstLow = (byte) (first & 3);
                    byte firstHigh = (first & 128) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
                    encoded[outIndex++] = ENCODE_TABLE[firstHigh];
                    encoded[outIndex++] = ENCODE_TABLE[firstLow << 4];
                    encoded[outIndex++] = PAD_CHAR;
                    encoded[outIndex] = PAD_CHAR;
                } else if (remainderBits == HALF_BLOCK_BITS) {
                    int first = data[dataIndex++];
                    int second = data[dataIndex];
                    byte secondLow = (byte) (second & 15);
                    byte firstLow = (byte) (first & 3);
                    byte firstHigh = (first & 128) == 0 ? (byte) (first >> 2) : (byte) ((first >> 2) ^ 192);
                    byte secondHigh = (second & 128) == 0 ? (byte) (second >> 4) : (byte) ((second >> 4) ^ 240);
                    encoded[outIndex++] = ENCODE_TABLE[firstHigh];
                    encoded[outIndex++] = ENCODE_TABLE[secondHigh | firstLow << 4];
                    encoded[outIndex++] = ENCODE_TABLE[secondLow << 2];
                    encoded[outIndex] = PAD_CHAR;
                }

                return new String(encoded);
            }
        }
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        } else {
            char[] chars = encoded.toCharArray();
            int length = removeWhitespace(chars);
            // After whitespace is dropped, the length must be a multiple of 4; an empty or
            // all-whitespace string passes with zero groups and returns an empty array.
            if (length % 4 != 0) {
                return null;
            } else {
                int quadCount = length / 4;
                if (quadCount == 0) {
                    return new byte[0];
                } else {
                    // The buffer is sized for full groups; when the last group is padded, the
                    // bytes written so far are copied into a shorter array instead.
                    byte[] decoded = new byte[quadCount * 3];
                    int quad = 0;
                    int charIndex = 0;
                    int outIndex = 0;
                    // Every group but the last must hold four alphabet characters, so an '='
                    // anywhere before the final group makes the result null.
                    for (; quad < quadCount - 1; ++quad) {
                        char c1 = chars[charIndex++];
                        if (!isBase64Char(c1)) {
                            return null;
                        }
                        char c2 = chars[charIndex++];
                        if (!isBase64Char(c2)) {
                            return null;
                        }
                        char c3 = chars[charIndex++];
                        if (!isBase64Char(c3)) {
                            return null;
                        }
                        char c4 = chars[charIndex++];
                        if (!isBase64Char(c4)) {
                            return null;
                        }

                        byte b1 = DECODE_TABLE[c1];
                        byte b2 = DECODE_TABLE[c2];
                        byte b3 = DECODE_TABLE[c3];
                        byte b4 = DECODE_TABLE[c4];
                        decoded[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
                        decoded[outIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
                        decoded[outIndex++] = (byte) (b3 << 6 | b4);
                    }

                    char c1 = chars[charIndex++];
                    if (!isBase64Char(c1)) {
                        return null;
                    }
                    char c2 = chars[charIndex++];
                    if (!isBase64Char(c2)) {
                        return null;
                    }
                    byte b1 = DECODE_TABLE[c1];
                    byte b2 = DECODE_TABLE[c2];
                    char c3 = chars[charIndex];
                    char c4 = chars[charIndex + 1];
                    // The last group decides the output length: four characters add 3 bytes,
                    // 'xx==' adds 1 and 'xxx=' adds 2, while anything else, such as '=' followed
                    // by a letter, returns null.
                    if (isBase64Char(c3) && isBase64Char(c4)) {
                        byte b3 = DECODE_TABLE[c3];
                        byte b4 = DECODE_TABLE[c4];
                        decoded[outIndex++] = (byte) (b1 << 2 | b2 >> 4);
                        decoded[outIndex++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
                        decoded[outIndex] = (byte) (b4 | b3 << 6);
                        return decoded;
                    } else if (isPadChar(c3) && isPadChar(c4)) {
                        // With two pads, only the top 2 bits of the second value belong to the
                        // byte, so its low 4 bits must be zero or the text is rejected.
                        if ((b2 & 15) != 0) {
                            return null;
                        } else {
                            int copied = quad * 3;
                            byte[] result = new byte[copied + 1];
                            System.arraycopy(decoded, 0, result, 0, copied);
                            result[outIndex] = (byte) (b1 << 2 | b2 >> 4);
                            return result;
                        }
                    } else if (isBase64Char(c3) && isPadChar(c4)) {
                        byte b3 = DECODE_TABLE[c3];
                        // With one pad, the third value's low 2 bits carry no data and must be
                        // zero.
                        if ((b3 & 3) != 0) {
                            return null;
                        } else {
                            int copied = quad * 3;
                            byte[] result = new byte[copied + 2];
                            System.arraycopy(decoded, 0, result, 0, copied);
                            result[outIndex] = (byte) (b1 << 2 | b2 >> 4);
                            result[outIndex + 1] = (byte) (b3 >> 2 & 15 | (b2 & 15) << 4);
                            return result;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Compacts the array in place by sliding non-whitespace characters left and returns the new
     * length; entries past that length are leftovers that decode ignores.
     */
    private static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        } else {
            int length = chars.length;
            int readIndex = 0;
            int writeIndex = 0;

            while (readIndex < length) {
                if (!isWhitespace(chars[readIndex])) {
                    chars[writeIndex++] = chars[readIndex];
                }

                ++readIndex;
            }

            return writeIndex;
        }
    }

    private static boolean isWhitespace(char c) {
        // Only space, carriage return, line feed and tab count as whitespace.
        return c == 32 || c == 13 || c == 10 || c == 9;
    }
}
