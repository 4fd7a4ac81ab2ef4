// Stand-in for BiliShare's image share content (com.bilibili.socialize.share.core.shareparam.ShareParamImage).
package com.bilibili.socialize.share.core.shareparam;

public class ShareParamImage extends BaseShareParam {

    /** The image to share. */
    private ShareImage image;

    public ShareParamImage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    /** Sets the image to share. */
    public void setImage(ShareImage image) {
        this.image = image;
    }
}
