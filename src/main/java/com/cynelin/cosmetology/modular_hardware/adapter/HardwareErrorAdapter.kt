/*
 * Shows each possible failure cause as one row of text, keeping the spans of its SpannableString
 * so that a clickable part of a cause can react to taps.
 */
package com.cynelin.cosmetology.modular_hardware.adapter

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R

/**
 * The possible causes on the link/bind failure page; a cause may hold a tappable span.
 */
class HardwareErrorAdapter(data: MutableList<SpannableString>) :
    BaseQuickAdapter<SpannableString, BaseViewHolder>(R.layout.modular_hardware_item_error_reason, data) {
    override fun convert(holder: BaseViewHolder, item: SpannableString) {
        val textView = holder.getView<TextView>(R.id.reasonTv)
        textView.text = item
        // Without LinkMovementMethod the TextView does not pass touches on to ClickableSpans, so
        // the tappable parts of a cause would do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
