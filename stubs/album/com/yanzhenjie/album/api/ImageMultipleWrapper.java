// Stand-in for Album's multiple-image picker request.
package com.yanzhenjie.album.api;

import android.content.Context;

import com.yanzhenjie.album.AlbumActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public class ImageMultipleWrapper {
    private final Context context;
    private final AlbumActivity.Request request = new AlbumActivity.Request();

    ImageMultipleWrapper(Context context) {
        this.context = context;
        request.multiple = true;
    }

    public ImageMultipleWrapper widget(Widget widget) {
        request.widget = widget;
        return this;
    }

    public ImageMultipleWrapper selectCount(int count) {
        request.selectCount = count;
        return this;
    }

    public ImageMultipleWrapper columnCount(int count) {
        request.columnCount = count;
        return this;
    }

    /** Whether the list starts with a tile that takes a new photo. */
    public ImageMultipleWrapper camera(boolean camera) {
        request.camera = camera;
        return this;
    }

    /** Files whose size (bytes) the filter answers true for are left out. */
    public ImageMultipleWrapper filterSize(Filter<Long> filter) {
        request.sizeFilter = filter;
        return this;
    }

    public ImageMultipleWrapper onResult(Action<ArrayList<AlbumFile>> action) {
        request.result = action;
        return this;
    }

    public void start() {
        AlbumActivity.start(context, request);
    }
}
