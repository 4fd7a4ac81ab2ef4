/*
 * Computes body composition from a scale's impedance and weight with the calrovia vendor formula,
 * taking any age, height or sex the caller leaves at its default from the signed-in user's stored
 * info.
 */
package com.cynelin.cosmetology.modular_hardware_export

import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.calrovia.formula.LSFormulaType
import com.calrovia.formula.LSWeightCalcuateData

/**
 * 功能：FatDataCalculator
 */
class FatDataCalculator {

    companion object {

        /**
         * 使用 calrovia 内置公式计算体脂数据
         *
         * @param impedance 电阻值（阻抗）
         * @param weight    体重（kg）
         * @param age       年龄（若传0则取 UserInfoStore）
         * @param height    身高（cm，若传0则取 UserInfoStore）
         * @param isMale    是否男性（null 则取 UserInfoStore）
         */
        fun calculate(
            impedance: Double,
            weight: Double,
            age: Int = 0,
            height: Double = 0.0,
            isMale: Boolean? = null
        ): com.calrovia.formula.FormulaResult? {
            val param = com.calrovia.formula.FormulaInput()
            // Zero means "use the stored age", so an explicit age of 0 cannot be passed.
            param.age = if (age == 0) UserInfoStore.getUserInfo().age else age
            param.weight = weight
            // The formula takes height in metres, so both sources are divided by 100: 170 cm
            // becomes 1.7.
            param.height = if (height == 0.0) UserInfoStore.getUserInfo().height!!.toDouble() / 100 else height / 100
            param.male = isMale ?: (UserInfoStore.getUserInfo().sex == 1)
            return com.calrovia.formula.BodyCompositionFormula.getInstance().calculate(LSFormulaType.Vendor, param, impedance) as LSWeightCalcuateData
        }
    }
}
