// Stand-in for BiliShare's share content base (com.bilibili.socialize.share.core.shareparam.BaseShareParam).
package com.bilibili.socialize.share.core.shareparam;

/**
 * Unlike BiliShare's class, this one has no getters, so the three texts are never read back.
 */
public abstract class BaseShareParam {

    private final String title;
    private final String content;
    private final String targetUrl;

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }
}
