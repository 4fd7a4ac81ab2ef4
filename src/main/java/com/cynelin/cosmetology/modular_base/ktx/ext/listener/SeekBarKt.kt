/*
 * Sets a single lambda as the SeekBar listener; it receives each progress change and whether the
 * user made it.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.listener

import android.widget.SeekBar

fun SeekBar.onProgressBarChanged(action: (progress: Int, fromUser: Boolean) -> Unit) {
    // A SeekBar holds one such listener, so a later call replaces this one.
    this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            action.invoke(progress, fromUser)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}
