package com.cynelin.cosmetology.modular_base.util2;

public class TagRecordReader {
    // Walks records laid out as [length, tag, value...] within the first 62 bytes
    // and returns the value of the first record whose tag matches.
    public static String readStringByTag(int tag, byte[] data) {
        byte[] value = null;
        // A record's first byte counts the tag plus the value bytes, so the value is len - 1
        // bytes. For example, {3, 9, 'a', 'b'} with tag 9 gives "ab".
        int i, length = data.length;
        for (i = 0; i + 1 < length; ) {
            int len = data[i] & 0xFF;
            int tempTag = data[i + 1] & 0xFF;
            // A zero length or a record running past the data ends the walk. No match returns
            // null.
            if (i + len + 1 > 62 || len == 0 || i + len + 1 > length) {
                break;
            }
            if (tag == tempTag) {
                value = new byte[len - 1];
                for (int j = 0; j < len - 1; j++) {
                    value[j] = data[i + 2 + j];
                }
                break;
            } else
                i += 1 + len;
        }
        // The bytes are decoded with the platform default charset.
        if (value != null)
            return new String(value);
        return null;
    }
}
