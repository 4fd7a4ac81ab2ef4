// Stand-in for BiliShare's web page share content (com.bilibili.socialize.share.core.shareparam.ShareParamWebPage).
package com.bilibili.socialize.share.core.shareparam;

public class ShareParamWebPage extends BaseShareParam {

    /** The thumbnail. */
    private ShareImage thumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    /** Sets the thumbnail. */
    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }
}
