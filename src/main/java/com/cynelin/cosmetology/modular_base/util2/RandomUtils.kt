package com.cynelin.cosmetology.modular_base.util2

import android.content.Context
import android.os.Message
import kotlin.random.Random

/**
 * Small helpers of the community and test screens: display text of nullable values, counts,
 * random refresh marks, bus messages and bundled json files.
 */
object RandomUtils {

    /** The value as text; null shows as empty. */
    @JvmStatic
    fun toText(value: Any?): String = value?.toString() ?: ""

    /** Counts above 10000 show in units of ten thousand, e.g. 25000 -> "2w". */
    @JvmStatic
    fun formatCount(count: Long): String = if (count > 10000) "${count / 10000}w" else count.toString()

    /** [length] random decimal digits. */
    @JvmStatic
    fun getRandom620(length: Int): String = (1..length).joinToString("") { Random.nextInt(10).toString() }

    /** A level given as text; anything that is not a number counts as 0. */
    @JvmStatic
    fun parseLevel(level: String?): Int = level?.trim()?.toIntOrNull() ?: 0

    /** A bus message with [what] and [obj]. */
    @JvmStatic
    fun createEvent(what: Int, obj: Any?): Message = Message.obtain().also {
        it.what = what
        it.obj = obj
    }

    /** The text of the file [name] in the app's assets; empty when there is none. */
    @JvmStatic
    fun readJsonFromAssets(context: Context?, name: String?): String {
        if (context == null || name.isNullOrEmpty()) return ""
        return try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: java.io.IOException) {
            ""
        }
    }
}
