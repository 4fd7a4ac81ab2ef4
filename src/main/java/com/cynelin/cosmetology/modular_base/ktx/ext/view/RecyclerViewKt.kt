package com.cynelin.cosmetology.modular_base.ktx.ext.view

import androidx.recyclerview.widget.RecyclerView

/**
 * desc  :给列表设置padding间隙
 */
fun RecyclerView.itemPadding(padding: Int) = addItemDecoration(PaddingItemDecoration(padding, padding, padding, padding))

/**
 * Each call adds a new decoration. RecyclerView sums the offsets of all decorations, so repeated
 * calls stack.
 */
fun RecyclerView.itemPadding(top: Int = 0, bottom: Int = 0, left: Int = 0, right: Int = 0) =
    addItemDecoration(PaddingItemDecoration(top, bottom, left, right))

/**
 * The four padding values come first, then the four margin values, in this order.
 */
fun RecyclerView.itemPadding(
    topPadding: Int = 0, bottomPadding: Int = 0, leftPadding: Int = 0, rightPadding: Int = 0, topMargin: Int = 0, bottomMargin: Int = 0, leftMargin: Int = 0, rightMargin: Int = 0
) =
    addItemDecoration(
        TopBottomPaddingItemDecoration(
            topPadding,
            bottomPadding,
            leftPadding,
            rightPadding,
            topMargin, bottomMargin, leftMargin, rightMargin
        )
    )

fun RecyclerView.addShopDecoration() = addItemDecoration(ShopPaddingItemDecoration())

/**
 * Same gaps as [itemPadding] (dp, every item), in the order top, bottom, left, right.
 */
fun RecyclerView.addItemPaddings(top: Int = 0, bottom: Int = 0, left: Int = 0, right: Int = 0) =
    itemPadding(top, bottom, left, right)

fun RecyclerView.addItemPaddings(paddingRight: Int) = itemPadding(right = paddingRight)

/**
 * Top and bottom gaps (dp) of every item; [padding] goes on both sides.
 */
fun RecyclerView.addTopBottomItemPadding(top: Int = 0, bottom: Int = 0, padding: Int = 0) =
    itemPadding(top + padding, bottom + padding, 0, 0)
