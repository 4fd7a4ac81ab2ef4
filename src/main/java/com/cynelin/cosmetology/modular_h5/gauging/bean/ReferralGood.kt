/*
 * Holds one recommended product: its id, name, pictures, selling price and standard price.
 */
package com.cynelin.cosmetology.modular_h5.gauging.bean

class ReferralGood {
    var id = 0
    var productName: String? = null
    var pictureUrlList: List<PictureUrl>? = null
    var sellPrice: Float = 0f
    var standardPrice: Float = 0f

    class PictureUrl {
        var pictureUrl: String? = null
    }
}
