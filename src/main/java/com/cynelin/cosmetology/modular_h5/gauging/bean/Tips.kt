/*
 * Holds the title and content of one tip, with an isOpen flag.
 */
package com.cynelin.cosmetology.modular_h5.gauging.bean

class Tips {
    var title: String? = null
    var content: String? = null
    var isOpen = false
}
