/*
 * Declares no members, so implementing it adds nothing but the type.
 */
package com.chad.library.adapter.base.s

interface g_2
