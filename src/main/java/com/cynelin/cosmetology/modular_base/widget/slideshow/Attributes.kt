package com.cynelin.cosmetology.modular_base.widget.slideshow

/** How many swipe rows of a list may stand open at once. */
class Attributes {
    enum class Mode { Single, Multiple }
}
