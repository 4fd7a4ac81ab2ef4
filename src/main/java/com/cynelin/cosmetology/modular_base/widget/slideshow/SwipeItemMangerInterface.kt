/*
 * Declares how a list opens and closes its swipe rows by position or by layout, asks which rows
 * are open, and picks single or multiple open rows.
 */
package com.cynelin.cosmetology.modular_base.widget.slideshow

/** Opening and closing of the swipe rows of a list. */
interface SwipeItemMangerInterface {
    fun openItem(position: Int)
    fun closeItem(position: Int)
    fun closeAllExcept(layout: SlideShowLayout?)
    fun closeAllItems()
    fun getOpenItems(): MutableList<Int>
    fun getOpenLayouts(): MutableList<SlideShowLayout>
    fun removeShownLayouts(layout: SlideShowLayout?)
    fun isOpen(position: Int): Boolean
    fun getMode(): Attributes.Mode
    fun setMode(mode: Attributes.Mode?)
}
