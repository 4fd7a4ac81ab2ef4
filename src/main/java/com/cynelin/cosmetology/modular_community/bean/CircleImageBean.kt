/*
 * Pairs an image URL with an integer type that defaults to 0.
 */
package com.cynelin.cosmetology.modular_community.bean

class CircleImageBean(val imageUrl: String, val imageType: Int = 0)
