// Stand-in for Album's camera entry: b() = take a photo.
package com.yanzhenjie.album.api;

import android.content.Context;

public class AlbumCamera {
    private final Context context;

    public AlbumCamera(Context context) {
        this.context = context;
    }

    /** A photo request. */
    public ImageCameraWrapper b() {
        return new ImageCameraWrapper(context);
    }
}
