package com.cynelin.cosmetology.modular_mine.utils

import java.io.File
import java.text.DecimalFormat

/**
 * Sizes of cache folders for the settings screen.
 */
object FileSizeFormatter {

    /** The bytes of every file under [file] (0 when it doesn't exist). */
    fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /** [size] bytes as text: "0K", "12.5K", "3.2M", "1.1G". */
    fun getFormatSize(size: Long): String {
        val format = DecimalFormat("0.#")
        val kb = size / 1024.0
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return format.format(kb) + "K"
        val gb = mb / 1024
        if (gb < 1) return format.format(mb) + "M"
        return format.format(gb) + "G"
    }
}
