// Stand-in for BiliShare's image holder (com.bilibili.socialize.share.core.shareparam.ShareImage).
package com.bilibili.socialize.share.core.shareparam;

import android.graphics.Bitmap;

/** An image to share: a bitmap or a drawable resource. */
public class ShareImage {

    private final Bitmap bitmap;
    private final int resId;

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
    }

    public ShareImage(int resId) {
        this.bitmap = null;
        this.resId = resId;
    }
}
