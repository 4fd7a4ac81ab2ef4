/*
 * Replaces the static job pools of three charting job classes through reflection so the pools
 * start fresh. Each block reads the private field named pool, makes it accessible, and writes a
 * new pool into it with a null receiver, because the field is static.
 */
package com.cynelin.cosmetology.modular_function.util

import com.github.mikephil.charting.jobs.AnimatedMoveViewJob
import com.github.mikephil.charting.jobs.MoveViewJob
import com.github.mikephil.charting.jobs.ZoomJob
import com.github.mikephil.charting.utils.ObjectPool

class ChartLeakFix {
    companion object {
        // Replaces the charting library's static job pools with fresh ones via reflection.
        fun resetPools() {
            // A missing field throws here, so the later resets for the other two job classes never
            // run.
            val animatedField = AnimatedMoveViewJob::class.java.getDeclaredField("pool").apply {
                isAccessible = true
            }
            // Each new pool has a capacity of 2, and its template job holds null view and handler
            // references.
            animatedField.set(
                null,
                ObjectPool.create(2, AnimatedMoveViewJob(null, 0f, 0f, null, null, 0f, 0f, 0))
            )

            val moveField = MoveViewJob::class.java.getDeclaredField("pool").apply {
                isAccessible = true
            }
            moveField.set(
                null,
                ObjectPool.create(2, MoveViewJob(null, 0f, 0f, null, null))
            )

            val zoomField = ZoomJob::class.java.getDeclaredField("pool").apply {
                isAccessible = true
            }
            zoomField.set(
                null,
                ObjectPool.create(2, ZoomJob(null, 0f, 0f, 0f, 0f, null, null, null))
            )
        }
    }
}
