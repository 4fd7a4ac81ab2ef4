// Stand-in for Album's photo request: b(action) gets the new photo's path, a() starts the camera app.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.AlbumActivity;

public class ImageCameraWrapper {
    private final Context context;
    private final AlbumActivity.Request request = new AlbumActivity.Request();

    ImageCameraWrapper(Context context) {
        this.context = context;
        request.cameraOnly = true;
    }

    public ImageCameraWrapper b(com.yanzhenjie.album.a<String> action) {
        request.cameraResult = action;
        return this;
    }

    public void a() {
        AlbumActivity.start(context, request);
    }
}
