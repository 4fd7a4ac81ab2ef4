// Stand-in for BiliShare's listener types (com.bilibili.socialize.share.core.SocializeListeners).
package com.bilibili.socialize.share.core;

public class SocializeListeners {

    /** Hears how one share went: onStart, then one of onSuccess, onError or onCancel. */
    public interface ShareListener {

        void onStart(SocializeMedia type);

        void onSuccess(SocializeMedia type, int code);

        void onError(SocializeMedia type, int code, Throwable error);

        void onCancel(SocializeMedia type);
    }
}
