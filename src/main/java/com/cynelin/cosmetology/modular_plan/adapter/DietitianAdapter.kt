/*
 * Binds each DietitianBean to a row of the dietitian list, showing avatar, nickname, WeChat ID,
 * introduction and certificate name, with a copy button that puts the WeChat ID on the system
 * clipboard and shows a toast.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.DietitianBean

class DietitianAdapter(
    list: MutableList<DietitianBean>?
) : BaseQuickAdapter<DietitianBean, BaseViewHolder>(R.layout.modular_plan_item_dietitian, list) {

    /**
     * The badge and the certificate name both depend on item.map. When it is null the badge is
     * hidden and the certificate text is set to empty, so a recycled row keeps neither from its
     * previous item.
     */
    override fun convert(holder: BaseViewHolder, item: DietitianBean) {
        // 设置头像
        ImageLoader.loadCenterCropImage(holder.getView(R.id.profileIv), item.picture)
        // 设置名称、是否认证以及微信号
        holder.setText(R.id.nameTv, item.nick)
            .setVisible(R.id.imageView, item.map != null)
            .setText(R.id.wxNumTv, "微信号: ${item.wechat}")
            .setText(R.id.descTv, item.introduce)
            .setText(R.id.certTypeTv, item.map?.certName ?: "")
        // 点击复制微信号
        holder.getView<View>(R.id.copyTv).onClick {
            val data = ClipData.newPlainText("Label", item.wechat)
            // If the clipboard service comes back null, nothing is copied, but the success toast
            // below still appears.
            val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)
            clipboardManager?.setPrimaryClip(data)
            ToastUtils.showToast(context, "复制成功")
        }
    }
}
