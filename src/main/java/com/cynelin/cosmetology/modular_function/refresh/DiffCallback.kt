/*
 * Compares an old and a new item of type T by identity, by contents, and for an optional change
 * payload.
 */
package com.cynelin.cosmetology.modular_function.refresh

interface DiffCallback<T> {
    fun areItemsTheSame(oldItem: T, newItem: T): Boolean
    fun areContentsTheSame(oldItem: T, newItem: T): Boolean
    fun getChangePayload(oldItem: T, newItem: T): Any?
}
