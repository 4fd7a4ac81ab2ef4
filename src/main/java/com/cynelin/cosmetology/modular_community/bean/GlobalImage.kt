/*
 * An image id with its storage path, which defaults to empty.
 */
package com.cynelin.cosmetology.modular_community.bean

class GlobalImage {
    var id = 0
    var aliOssPath: String = ""
}
