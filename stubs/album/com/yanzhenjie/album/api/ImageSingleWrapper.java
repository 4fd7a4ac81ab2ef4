// Stand-in for Album's single-image picker request.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.AlbumActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class ImageSingleWrapper {
    private final Context context;
    private final AlbumActivity.Request request = new AlbumActivity.Request();

    ImageSingleWrapper(Context context) {
        this.context = context;
        request.multiple = false;
        request.selectCount = 1;
    }

    public ImageSingleWrapper widget(Widget widget) {
        request.widget = widget;
        return this;
    }

    public ImageSingleWrapper columnCount(int count) {
        request.columnCount = count;
        return this;
    }

    /** Whether the list starts with a tile that takes a new photo. */
    public ImageSingleWrapper camera(boolean camera) {
        request.camera = camera;
        return this;
    }

    /** The picked file arrives as a one-item list. */
    public ImageSingleWrapper onResult(Action<ArrayList<AlbumFile>> action) {
        request.result = action;
        return this;
    }

    public void start() {
        AlbumActivity.start(context, request);
    }
}
