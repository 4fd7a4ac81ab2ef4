// Stand-in for Album's AlbumFile: one picked image file.
package com.yanzhenjie.album;

public class AlbumFile {
    /** Absolute path of the file. */
    private String path;
    long size;
    String mimeType;

    public AlbumFile() {
    }

    AlbumFile(String path, long size, String mimeType) {
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }
}
