// Stand-in for Album's photo request: onResult(action) gets the new photo's path, start() starts the camera app.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumActivity;

public class ImageCameraWrapper {
    private final Context context;
    private final AlbumActivity.Request request = new AlbumActivity.Request();

    ImageCameraWrapper(Context context) {
        this.context = context;
        request.cameraOnly = true;
    }

    public ImageCameraWrapper onResult(Action<String> action) {
        request.cameraResult = action;
        return this;
    }

    public void start() {
        AlbumActivity.start(context, request);
    }
}
