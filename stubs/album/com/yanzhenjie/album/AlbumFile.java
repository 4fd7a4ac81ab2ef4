// Stand-in for Album's AlbumFile: one picked image file.
package com.yanzhenjie.album;

public class AlbumFile {
    /** Absolute path of the file (short field name the code reads). */
    public String a;
    long size;
    String mimeType;

    public AlbumFile() {
    }

    AlbumFile(String path, long size, String mimeType) {
        this.a = path;
        this.size = size;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return a;
    }

    /** Same as {@link #getPath()}. */
    public String q() {
        return a;
    }
}
