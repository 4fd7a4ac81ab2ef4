/*
 * Reports how a share ended as a toast, with one message each for success, failure and cancel;
 * onStart keeps the inherited empty body.
 */
package com.cynelin.cosmetology.modular_function.uikit

import com.bilibili.socialize.share.core.SocializeMedia
import com.cynelin.cosmetology.modular_base.util2.ToastUtils

/**
 * Tells the user how a share ended.
 */
class ShareResultListener : ShareListenerAdapter() {
    override fun onSuccess(type: SocializeMedia, code: Int) = ToastUtils.show(null, "分享成功")
    override fun onError(type: SocializeMedia, code: Int, error: Throwable) = ToastUtils.show(null, "分享失败")
    override fun onCancel(type: SocializeMedia) = ToastUtils.show(null, "取消分享")
}
