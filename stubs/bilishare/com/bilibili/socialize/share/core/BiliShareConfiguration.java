// Stand-in for BiliShare's configuration (com.bilibili.socialize.share.core.BiliShareConfiguration) and its Builder.
package com.bilibili.socialize.share.core;

import android.content.Context;

/** The platform keys and the listener that hears shares started without one of their own. */
public class BiliShareConfiguration {

    final String sinaAppKey;
    final String qqAppId;
    final String weixinAppId;
    final SocializeListeners.ShareListener defaultListener;

    private BiliShareConfiguration(Builder builder) {
        this.sinaAppKey = builder.sinaAppKey;
        this.qqAppId = builder.qqAppId;
        this.weixinAppId = builder.weixinAppId;
        this.defaultListener = builder.defaultListener;
    }

    /** The builder. */
    public static class Builder {

        private String sinaAppKey;
        private String qqAppId;
        private String weixinAppId;
        private SocializeListeners.ShareListener defaultListener;

        public Builder(Context context) {
        }

        /** Weibo app key. */
        public Builder sina(String appKey) {
            this.sinaAppKey = appKey;
            return this;
        }

        /** QQ app id. */
        public Builder qq(String appId) {
            this.qqAppId = appId;
            return this;
        }

        /** WeChat app id. */
        public Builder weixin(String appId) {
            this.weixinAppId = appId;
            return this;
        }

        /** The listener for shares started without one. */
        public Builder a(SocializeListeners.ShareListener listener) {
            this.defaultListener = listener;
            return this;
        }

        /** Builds the configuration. */
        public BiliShareConfiguration build() {
            return new BiliShareConfiguration(this);
        }
    }
}
