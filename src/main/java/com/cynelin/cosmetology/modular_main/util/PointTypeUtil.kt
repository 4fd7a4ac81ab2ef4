/*
 * Holds indicator display names, keyed first by measurement type (sleep, body, skin) and then by
 * indicator code. The table is filled once, when the companion object initializes, and
 * getIndicatorName reads from it.
 */
package com.cynelin.cosmetology.modular_main.util

class PointTypeUtil {
    companion object {

        const val SLEEP_TYPE = 1 //睡眠
        const val BODY_TYPE   = 2 //身体
        const val SKIN_TYPE  = 3

        @JvmField
        val indicatorNames = HashMap<Int, HashMap<Int, String>>()

        /**指标类型集合*/
        fun getIndicatorNames(): HashMap<Int, HashMap<Int, String>> {
            return indicatorNames
        }

        /**根据type获取指标名称*/
        fun getIndicatorName(type: Int, indicatorType: Int): String {
            // An unknown type or code yields the text "null", because toString is called on the
            // nullable result. For example, (2, 7) gives "肌肉量".
            return getIndicatorNames().get(type)?.get(indicatorType).toString()
        }

        /**
         * This block must stay below indicatorNames, because companion initializers run in source
         * order.
         */
        init {
            indicatorNames.clear()
            var type = SLEEP_TYPE
            indicatorNames[type] = HashMap()
            var perTypes = arrayOf(
                "实际睡眠时长",
                "入睡时长",
                "翻身次数",
                "平均心率",
                "平均呼吸率",
                "良性睡眠比例"
            )
            var indicatorTypes = arrayOf(1, 2, 3, 4, 5, 6) //指标
            // Names and codes are paired by index, so each perTypes array must be at least as long
            // as its codes array.
            for (index in indicatorTypes.indices) {
                indicatorNames[type]?.put(indicatorTypes[index], perTypes[index])
            }

            type = BODY_TYPE
            indicatorNames[type] = HashMap()
            perTypes = arrayOf(
                "BMI指数",
                "水分率",
                "基础代谢",
                "肌肉量",
                "骨骼肌",
                "骨量",
                "体重",
                "内脏脂肪等级",
                "脂肪率",
                "脂肪量",
                "去脂体重",
                "肌肉率",
                "蛋白质含量"
            )

            // Body codes 4 to 6 repeat sleep codes but do not clash, because each type has its own
            // inner map.
            indicatorTypes = arrayOf(
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
                15,
                16
            ) //指标
            for (index in indicatorTypes.indices) {
                indicatorNames[type]?.put(indicatorTypes[index], perTypes[index])
            }

            type = SKIN_TYPE
            indicatorNames[type] = HashMap()
            perTypes = arrayOf(
                "毛孔状态变化",
                "皱纹状态变化",
                "光滑度状态变化",
                "敏感度状态变化",
                "色斑状态变化"
            )

            indicatorTypes = arrayOf(
                17,
                18,
                19,
                20,
                21
            ) //指标
            for (index in indicatorTypes.indices) {
                indicatorNames[type]?.put(indicatorTypes[index], perTypes[index])
            }
        }
    }
}
