/*
 * Gives each of the four share callbacks an empty body, so a subclass overrides only the events it
 * handles and ignores the rest.
 */
package com.cynelin.cosmetology.modular_function.uikit

import com.bilibili.socialize.share.core.SocializeListeners
import com.bilibili.socialize.share.core.SocializeMedia

/**
 * A share listener that does nothing; override what you need.
 */
open class ShareListenerAdapter : SocializeListeners.ShareListener {
    override fun onStart(type: SocializeMedia) {}
    override fun onSuccess(type: SocializeMedia, code: Int) {}
    override fun onError(type: SocializeMedia, code: Int, error: Throwable) {}
    override fun onCancel(type: SocializeMedia) {}
}
