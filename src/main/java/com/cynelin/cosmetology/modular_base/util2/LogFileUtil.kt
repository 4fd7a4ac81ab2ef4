package com.cynelin.cosmetology.modular_base.util2

import java.math.BigDecimal
import java.math.RoundingMode

object LogFileUtil {

    /** What a refund of a line may give back at most: its real amount less the freight kept back, to the cent. */
    fun calcRefundableAmount(realAmount: Double, retrunFreight: Double): Double =
        BigDecimal.valueOf(realAmount).subtract(BigDecimal.valueOf(retrunFreight)).setScale(2, RoundingMode.HALF_UP).toDouble()
}
