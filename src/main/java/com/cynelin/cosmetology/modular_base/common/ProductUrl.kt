package com.cynelin.cosmetology.modular_base.common

/** One picture of a product. */
data class ProductUrl(var pictureUrl: String? = null)
