/*
 * One collected product, with its collection id and display fields.
 */
package com.cynelin.cosmetology.modular_community.bean

class CollectShopBean {
    var collectionId = 0
    var productId = 0
    var productName: String? = null
    var picture: String? = null
    var sellPrice: String? = null
}
