// Stand-in for Album's entry class by its long name: app-wide config and the image picker.
package com.yanzhenjie.album;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.album.api.ImageChoice;

public final class Album {
    private static AlbumConfig config;

    private Album() {
    }

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    /** The config given to initialize, or null. */
    public static AlbumConfig getAlbumConfig() {
        return config;
    }

    public static ImageChoice image(Context context) {
        return b.e(context);
    }

    public static ImageChoice image(Fragment fragment) {
        return b.e(fragment);
    }

    /** Same as {@link #image(Context)}. */
    public static ImageChoice e(Context context) {
        return b.e(context);
    }
}
