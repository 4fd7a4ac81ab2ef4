// Stand-in for BiliShare's web page share content (com.bilibili.socialize.share.core.shareparam.ShareParamWebPage).
package com.bilibili.socialize.share.core.shareparam;

public class ShareParamWebPage extends BaseShareParam {

    /** The thumbnail. */
    public ShareImage e;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    /** Sets the thumbnail. */
    public void a(ShareImage thumb) {
        this.e = thumb;
    }

    /** Sets the thumbnail (same as a). */
    public void setThumb(ShareImage thumb) {
        a(thumb);
    }
}
