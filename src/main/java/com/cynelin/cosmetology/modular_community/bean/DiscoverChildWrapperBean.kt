package com.cynelin.cosmetology.modular_community.bean

/**
 * A collected article with its edit-mode selection.
 */
class DiscoverChildWrapperBean : DiscoverChildBean() {
    var choose = false
}
