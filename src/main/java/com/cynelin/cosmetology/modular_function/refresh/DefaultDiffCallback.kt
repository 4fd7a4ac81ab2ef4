/*
 * Base for DiffCallback implementations that never supply a change payload.
 */
package com.cynelin.cosmetology.modular_function.refresh

abstract class DefaultDiffCallback<T> : DiffCallback<T> {
    override fun getChangePayload(oldItem: T, newItem: T): Any? {
        return null
    }
}
