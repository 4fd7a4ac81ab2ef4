package com.cynelin.cosmetology.modular_base.widget.slideshow

/** An adapter whose rows hold a [SlideShowLayout]. */
interface SwipeAdapterInterface {
    fun getSwipeLayoutResourceId(pos: Int): Int
    fun notifyDatasetChanged()
}
