// Stand-in for BiliShare's share targets (com.bilibili.socialize.share.core.SocializeMedia).
package com.bilibili.socialize.share.core;

public enum SocializeMedia {
    WEIXIN,
    WEIXIN_MONMENT,
    QQ,
    SINA
}
