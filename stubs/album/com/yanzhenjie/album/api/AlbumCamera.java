// Stand-in for Album's camera entry: image() = take a photo.
package com.yanzhenjie.album.api;

import android.content.Context;

public class AlbumCamera {
    private final Context context;

    public AlbumCamera(Context context) {
        this.context = context;
    }

    /** A photo request. */
    public ImageCameraWrapper image() {
        return new ImageCameraWrapper(context);
    }
}
