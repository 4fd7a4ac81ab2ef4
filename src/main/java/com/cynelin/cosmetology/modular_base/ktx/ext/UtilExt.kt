package com.cynelin.cosmetology.modular_base.ktx.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.Toast
import java.io.File
import java.security.MessageDigest

/**
 * Closes the keyboard of [view], or of the focused view of this activity.
 */
fun Activity.hideKeyboard(view: View? = currentFocus) {
    val token = (view ?: window.decorView).windowToken
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
}

/**
 * Focuses [editText] and opens the keyboard on it.
 */
fun Activity.showSoftKeyboard(editText: EditText) {
    editText.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * The MD5 of these bytes as 32 lower-case hex digits (how images are looked up on the server).
 */
fun ByteArray.md5(): String =
    MessageDigest.getInstance("MD5").digest(this).joinToString("") { "%02x".format(it) }

/**
 * The MIME type told by the file's extension, e.g. image/gif; null for an unknown one.
 */
fun File.mimeType(): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

fun toast(context: Context, msg: String?) = Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT).show()

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
