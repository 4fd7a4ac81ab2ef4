package com.cynelin.cosmetology.modular_base.util2

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Number texts for prices and measures. A value that is not a number is shown as given.
 */
object PriceFormatter {

    private fun number(value: Any?): BigDecimal? = value?.toString()?.trim()?.toBigDecimalOrNull()

    /**
     * Without trailing zeros: "12.50" → "12.5", "12.00" → "12".
     */
    @JvmStatic
    fun format(value: Any?): String =
        number(value)?.stripTrailingZeros()?.toPlainString() ?: value?.toString().orEmpty()

    /**
     * With two decimals: "12.5" → "12.50".
     */
    @JvmStatic
    fun formatPrice(value: Any?): String =
        number(value)?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: value?.toString().orEmpty()

    @JvmStatic
    fun formatTwoDecimals(value: Any?): String = formatPrice(value)

    /**
     * With one decimal: "21.46" → "21.5".
     */
    @JvmStatic
    fun formatDecimal(value: Any?): String =
        number(value)?.setScale(1, RoundingMode.HALF_UP)?.toPlainString() ?: value?.toString().orEmpty()

    /**
     * The carrier's name for a delivery's carry type (the same table the mall's order detail shows).
     */
    @JvmStatic
    fun carryTypeName(type: Int): String = when (type) {
        1 -> "EMS"
        2 -> "百世快递"
        3 -> "申通快递"
        4 -> "圆通快递"
        5 -> "韵达快递"
        6 -> "中通快递"
        7 -> "顺丰快递"
        8 -> "天天快递"
        9 -> "宅急送快运"
        10 -> "汇通快递"
        11 -> "德邦快递"
        else -> "暂无快递信息"
    }
}
