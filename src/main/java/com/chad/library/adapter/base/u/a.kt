/*
 * Inflates a layout resource, using this group for layout parameters without attaching the
 * resulting view to it.
 */
@file:JvmName("a")

package com.chad.library.adapter.base.u

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

internal fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
  return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
