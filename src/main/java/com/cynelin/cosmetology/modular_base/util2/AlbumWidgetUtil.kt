/*
 * Builds the styling Widget for the yanzhenjie Album picker from app resources. It keeps no state
 * and is reached through the companion, so any Context can be passed per call.
 */
package com.cynelin.cosmetology.modular_base.util2

import android.content.Context
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.R
import com.yanzhenjie.album.api.widget.Widget

class AlbumWidgetUtil {
    companion object {
        /**
         * Builds the dark album widget, styled with the primary color.
         */
        fun createWidget(context: Context): Widget {
            return Widget.newDarkBuilder(context)
                    .title("相册")
                    .statusBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .toolBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .mediaItemCheckSelector(
                        ContextCompat.getColor(context, R.color.colorPrimary),
                        ContextCompat.getColor(context, R.color.colorPrimary))
                    .build()
        }
    }
}
