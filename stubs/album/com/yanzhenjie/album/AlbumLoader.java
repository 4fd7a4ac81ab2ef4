// Stand-in for Album's AlbumLoader: how the picker loads its thumbnails (set by the app).
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {
    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
