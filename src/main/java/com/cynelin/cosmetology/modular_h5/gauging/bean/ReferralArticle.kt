/*
 * Holds one recommended article: its id, title and cover image.
 */
package com.cynelin.cosmetology.modular_h5.gauging.bean

class ReferralArticle {
    var articleId = 0
    var title: String? = null
    var cover: String? = null
}
