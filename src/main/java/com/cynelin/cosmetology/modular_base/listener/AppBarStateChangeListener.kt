package com.cynelin.cosmetology.modular_base.listener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns an app bar's offset into how far it is collapsed (0 to 1) on every move, and into a state
 * reported once per change.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val range = appBarLayout?.totalScrollRange ?: 0
        val percentage = if (range == 0) 0f else abs(verticalOffset).toFloat() / range
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            range != 0 && abs(verticalOffset) >= range -> State.COLLAPSED
            else -> State.IDLE
        }
        onPercentChanged(state, percentage)
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onPercentChanged(state: State?, percentage: Float)

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
}
