/*
 * Binds each DietitianBean to an item_dietitian row: it loads the picture, fills in the name,
 * WeChat ID, introduction and first certificate name, and sets up a debounced copy button that
 * puts the WeChat ID on the clipboard and shows a toast.
 */
package com.cynelin.cosmetology.pplan.adapter

import android.content.ClipData
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.plan.DietitianBean
import com.cynelin.cosmetology.ktx.ext.clickWithDebounce
import com.cynelin.cosmetology.ktx.ext.clipboardManager
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.ToastUtil

class DietitianAdapter(data: List<DietitianBean>?) : BaseQuickAdapter<DietitianBean, BaseViewHolder>(
    R.layout.item_dietitian,
    data
) {

    override fun convert(helper: BaseViewHolder, item: DietitianBean) {
        ImageLoader.loadImage(helper.getView(R.id.profileIv), item.picture)
        // imageView is visible whenever listMap is non-null, even if it is empty, while certTypeTv
        // gets the first entry's certName only when the list has items, so an empty list shows
        // imageView next to blank cert text.
        helper.setText(R.id.nameTv, item.nick)
            .setVisible(R.id.imageView, item.listMap != null)
            .setText(R.id.wxNumTv, "微信号: ${item.wechat}")
            .setText(R.id.desTv, item.introduce)
            .setText(R.id.certTypeTv, if (item.listMap != null && item.listMap!!.isNotEmpty()) item.listMap!![0].certName else "")

        helper.getView<TextView>(R.id.copyTv).clickWithDebounce {
            val label = "Label"
            val cm =  ClipData.newPlainText(label, item.wechat)
            // The safe call skips the copy when clipboardManager() yields null.
            mContext.clipboardManager()?.setPrimaryClip(cm) //复制
            ToastUtil.showToast("复制成功")
        }
    }
}
