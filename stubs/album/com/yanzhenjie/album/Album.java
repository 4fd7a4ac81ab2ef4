// Stand-in for Album's entry class: app-wide config, the image picker (image) and the camera (camera).
package com.yanzhenjie.album;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.album.api.AlbumCamera;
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

    /** Picks images from the device's gallery. */
    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    public static ImageChoice image(Fragment fragment) {
        return new ImageChoice(fragment.requireContext());
    }

    /** Takes a photo with the device's camera app. */
    public static AlbumCamera camera(Context context) {
        return new AlbumCamera(context);
    }
}
