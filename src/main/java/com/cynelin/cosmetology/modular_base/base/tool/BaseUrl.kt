/*
 * Holds relative API path constants, which are meant to be appended to a base URL defined
 * elsewhere.
 */
package com.cynelin.cosmetology.modular_base.base.tool

/**
 * desc    : API 常量，除了baseUrl
 */
open class BaseUrl {

    companion object {

        const val appPath = "app/"


        /**
         * 管理员
         */
        const val adminPath = "admin/"

        const val managePath = "manage/"

        /**
         * Constants are joined at compile time, so this value is "manage/image/getImageForMd5".
         */
        const val imageMd5Url = "${managePath}image/getImageForMd5"

        const val addImageUrl = "${managePath}publishNews/addImage"

        const val addImageNewUrl = "${managePath}publishNews/addImageNew"

    }
}
