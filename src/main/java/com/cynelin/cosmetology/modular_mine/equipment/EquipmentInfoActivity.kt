/*
 * Shows one device's details and lets the user remove the device once it is offline. initView
 * reads the id from the intent and sets up the toolbar and the remove button. initData asks
 * EquipmentViewModel for the info, and the info observer fills the views and sets isRemove from
 * useStatus. Confirming the dialog calls equipmentRemove with the same id. On success a toast
 * shows and the activity finishes; on error the message is toasted.
 */
package com.cynelin.cosmetology.modular_mine.equipment

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setDebounceClick
import com.cynelin.cosmetology.modular_base.ktx.ext.toast
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.EquipmentViewModel
import com.noober.background.drawable.DrawableCreator
import kotlinx.android.synthetic.main.modular_mine_activity_equipment_info.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EquipmentInfoActivity : BaseVMActivity<EquipmentViewModel>() {

    /**
     * Read from the intent extra "id" and stays 0 if the extra is missing. It is sent to both the
     * info and remove requests.
     */
    private var id = 0
    /**
     * Set only by the info observer, so it stays false until info arrives and taps do nothing
     * before then.
     */
    private var isRemove = false

    override fun initVM(): EquipmentViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_equipment_info
    }

    override fun initView() {
        intent?.run {
            id = getIntExtra("id", 0)
        }
        buildToolBar(TitleConfigurer)
        tipTv.setDebounceClick(RemoveClickListener(this))
    }

    override fun initData() {
        // Either the info observer or the error observer dismisses this loading state.
        showLoading()
        mViewModel.equipmentInfo(id)
    }

    override fun startObserve() {
        mViewModel.equipmentInfo.observe(this, Observer { bean ->
            dismissLoading()
            dismissContentLoading()
            deviceNameTv.text = bean.deviceName
            deviceTypeTv.text = bean.deviceType
            timeTv.text = bean.createTime
            addressTv.text = bean.loginAddress
            ipTv.text = bean.loginIp
            // Hides the address row and its divider when the address is null or empty.
            if (TextUtils.isEmpty(bean.loginAddress)) {
                addressLl.gone()
                addressV.gone()
            }
            val color: String
            // Only useStatus 0 counts as in use. Any other value, such as 1, marks the device
            // offline and enables removal.
            if (bean.useStatus == 0) {
                isRemove = false
                statusTv.text = "使用中"
                tipTv.text = "使用中的设备无法移除"
                tipTv.setTextColor(Color.parseColor("#A6A6A6"))
                color = "#34C759"
            } else {
                isRemove = true
                statusTv.text = "已离线"
                tipTv.text = "移除设备"
                tipTv.setTextColor(Color.parseColor("#F62F2F"))
                color = "#E0E2E6"
            }
            // Rounded badge with a 21dp radius converted to pixels. Its fill colour comes from the
            // status branch above.
            statusTv.background = DrawableCreator.Builder()
                .setCornersRadius(ScreenUtils.dp2px(this@EquipmentInfoActivity, 21f).toFloat())
                .setSolidColor(Color.parseColor(color))
                .build()
        })
        mViewModel.removeSuccess.observe(this, Observer {
            dismissLoading()
            toast(mContext!!, "已移除")
            finish()
        })
        // Shared by both requests. It clears both loading states and shows a toast only when
        // showError is non-null.
        mViewModel.errorLiveData.observe(this, Observer {
            dismissLoading()
            dismissContentLoading()
            it.showError?.let { msg ->
                ToastUtils.showToast(mContext, msg)
            }
        })
    }

    companion object {
        /**
         * Stores the id under the key "id", the same key that initView reads back.
         */
        fun start(context: Context?, id: Int) {
            val map = HashMap<String, Any>()
            map["id"] = id
            IntentHelper.startActivity(context, EquipmentInfoActivity::class.java, map)
        }
    }

    /**
     * Keeps a reference to the activity, so isRemove and id are read when the button is tapped,
     * not when the listener is created.
     */
    private class RemoveClickListener(private val activity: EquipmentInfoActivity) : (View) -> Unit {
        override fun invoke(it: View) {
            if(!activity.isRemove) return
            NormalDialogFragment.show(
                "确定移除该设备", "移除后再在该设备上登录需要验证码", "确定",
                fragmentManager = activity.supportFragmentManager,
                onConfirm = RemoveAction(this)
            )
        }

        /**
         * Runs when the dialog is confirmed. The result comes back through removeSuccess or
         * errorLiveData.
         */
        private class RemoveAction(private val listener: RemoveClickListener) : () -> Unit {
            override fun invoke() {
                listener.activity.showLoading()
                listener.activity.mViewModel.equipmentRemove(listener.activity.id)
            }
        }
    }
}
