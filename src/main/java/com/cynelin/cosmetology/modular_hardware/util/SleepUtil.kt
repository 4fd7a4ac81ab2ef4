/*
 * Finds the positions of the highest and lowest readings in a list that lie within a window;
 * SleepTurnExt uses them to tag chart points.
 */
package com.cynelin.cosmetology.modular_hardware.util

class SleepUtil {

    companion object {
        /**
         * A value counts only if it lies between desire and threshold. A new max must be at least
         * 1 above the current max, which starts at desire. A new min must be strictly below the
         * current min, which starts at threshold. Ties keep the earliest index. For example,
         * [60,45,200,45] with 150 and 1 returns [0,1], and -1 marks none found.
         */
        fun findPeakIndices(array: List<Float>, threshold: Float, desire: Float): Array<Int> {
            var maxValue = desire
            var minValue = threshold
            var maxIndex = -1
            var minIndex = -1
            var isFindMax = false
            var isFindMin = false
            for (i in array.indices) {
                if (array[i] >= maxValue + 1f && array[i] <= threshold) {
                    if (array[i] >= desire) {
                        maxValue = array[i]
                        maxIndex = i
                        isFindMax = true
                    }
                }
                if (array[i] < minValue && array[i] <= threshold) {
                    if (array[i] >= desire) {
                        minValue = array[i]
                        minIndex = i
                        isFindMin = true
                    }
                }
            }
            return arrayOf(
                if (isFindMax) maxIndex else -1,
                if (isFindMin) minIndex else -1
            )
        }
    }

}
