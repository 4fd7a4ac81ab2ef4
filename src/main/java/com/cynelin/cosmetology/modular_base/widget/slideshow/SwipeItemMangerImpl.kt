/*
 * Tracks, for one adapter, which positions are open and which swipe layouts have been bound.
 * bindView hooks each layout once and stores the layout's current position as a tag, keyed by the
 * layout's own id. The hooked listener keeps openPositions in step with the layout's open and
 * close callbacks and, in Single mode, closes every other shown layout when one starts opening.
 */
package com.cynelin.cosmetology.modular_base.widget.slideshow

import android.view.View

/**
 * Keeps track of the open rows of [adapter]; in [Attributes.Mode.Single] opening a row closes the others.
 */
class SwipeItemMangerImpl(private val adapter: SwipeAdapterInterface) : SwipeItemMangerInterface {

    private var mode = Attributes.Mode.Single
    private val openPositions = LinkedHashSet<Int>()
    /**
     * Grows with each distinct layout bound; only removeShownLayouts and setMode shrink it.
     */
    private val shownLayouts = LinkedHashSet<SlideShowLayout>()

    /** Ties the row's swipe layout to [position]: opening it records it and, in single mode, closes the others. */
    fun bindView(view: View, position: Int) {
        val layout = view.findViewById<SlideShowLayout>(adapter.getSwipeLayoutResourceId(position)) ?: return
        shownLayouts.add(layout)
        // A null tag marks a layout never bound before, so a reused view gets only one listener.
        // The tag is still updated to the new position on every bind.
        if (layout.getTag(layout.id) == null) {
            layout.addSwipeListener(object : SlideShowLayout.SwipeListener {
                override fun onStartOpen(layout: SlideShowLayout?) {
                    if (mode == Attributes.Mode.Single) closeAllExcept(layout)
                }
                override fun onOpen(layout: SlideShowLayout?) {
                    val pos = layout?.getTag(layout.id) as? Int ?: return
                    // In Single mode the newly opened position replaces any other recorded one.
                    if (mode == Attributes.Mode.Single) openPositions.clear()
                    openPositions.add(pos)
                }
                override fun onStartClose(layout: SlideShowLayout?) {}
                override fun onClose(layout: SlideShowLayout?) {
                    openPositions.remove(layout?.getTag(layout.id) as? Int ?: return)
                }
                override fun onUpdate(layout: SlideShowLayout?, leftOffset: Int, topOffset: Int) {}
                override fun onHandRelease(layout: SlideShowLayout?, xvel: Float, yvel: Float) {}
            })
        }
        layout.setTag(layout.id, position)
    }

    /**
     * openItem and closeItem change only the recorded positions and call notifyDatasetChanged; no
     * layout is moved here.
     */
    override fun openItem(position: Int) {
        if (mode == Attributes.Mode.Single) openPositions.clear()
        openPositions.add(position)
        adapter.notifyDatasetChanged()
    }

    override fun closeItem(position: Int) {
        // The adapter is not notified when the position was not open.
        if (openPositions.remove(position)) adapter.notifyDatasetChanged()
    }

    override fun closeAllExcept(layout: SlideShowLayout?) {
        shownLayouts.filter { it !== layout }.forEach { it.close() }
    }

    override fun closeAllItems() {
        openPositions.clear()
        // Closing a layout fires its onClose, which removes its position from the already cleared
        // set again.
        shownLayouts.forEach { it.close() }
    }

    override fun getOpenItems(): MutableList<Int> = openPositions.toMutableList()

    override fun getOpenLayouts(): MutableList<SlideShowLayout> =
        shownLayouts.filter { it.getOpenStatus() == SlideShowLayout.Status.Open }.toMutableList()

    override fun removeShownLayouts(layout: SlideShowLayout?) {
        shownLayouts.remove(layout)
    }

    override fun isOpen(position: Int): Boolean = position in openPositions

    override fun getMode(): Attributes.Mode = mode

    override fun setMode(mode: Attributes.Mode?) {
        this.mode = mode ?: Attributes.Mode.Single
        openPositions.clear()
        shownLayouts.clear()
    }
}
