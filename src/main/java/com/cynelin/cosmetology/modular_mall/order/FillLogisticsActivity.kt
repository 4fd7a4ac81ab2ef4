/*
 * Lets the user pick a carrier and enter a tracking code for a refund, then submits both through
 * RefundModel. The carrier list is loaded from a string array. The dialog reports the chosen row
 * through onPositionChanged, and the TextWatcher callbacks store the trimmed code. Both handlers
 * set the submit button's enabled state from the shared logisticsPosition and logisticsCode. A
 * commitLogistics emission closes the screen with result code 1001.
 */
package com.cynelin.cosmetology.modular_mall.order

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.listener.PositionListener
import com.cynelin.cosmetology.modular_mall.model.RefundModel
import kotlinx.android.synthetic.main.modular_mall_activity_fill_logistics.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FillLogisticsActivity : BaseVMActivity<RefundModel>(), PositionListener , TextWatcher{
    private var refundId: Int? = null
    private var logisticsList: MutableList<String>? = null
    /**
     * Stays -1 until a carrier is picked, and afterTextChanged treats -1 as no carrier chosen.
     */
    private var logisticsPosition = -1
    private var logisticsCode :String? = null

    override fun startObserve() {
        mViewModel.apply {
            // Hides the loading shown by the submit click, then returns result 1001 to the caller
            // and finishes.
            commitLogistics.observe(this@FillLogisticsActivity, Observer {
               dismissLoading()
                showToast("提交成功")
               setResult(1001)
                finish()
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_fill_logistics

    override fun initView() {
        if(intent!=null){
            // A missing extra gives 0 rather than null.
            refundId = intent.getIntExtra("refundId",0)
        }
        buildToolBar {
            title = "填写物流"
            addRightIcon(R.drawable.ic_service) {
                RouterLaunch.open(this@buildToolBar.context, "/ModuleMineRouteConstCallMeActivity")
            }
        }

        select_logistics.click {
            LogisticsDialog.show(context = this@FillLogisticsActivity, logisticsList, this@FillLogisticsActivity)
        }

        commit_logistics.click{
            showLoading()
            mViewModel.fillLogistics(refundId,logisticsPosition,logisticsCode)

        }
        fill_logistics.click {
            logistics_code.apply {
                isFocusable = true
            }
            logistics_code.apply {
                isFocusableInTouchMode = true
            }
            // Focusability is switched on first because requestFocus does nothing on a view that
            // cannot take focus.
            logistics_code.requestFocus()
        }
        logistics_code.addTextChangedListener(this)
    }

    override fun onPositionChanged(position: Int) {
        // Maps the row index to the value sent on submit. With five carriers, row 2 gives 3, while
        // row 4 gives 5, which equals the size and wraps to 0.
        logisticsPosition = position + 1
        if (logisticsPosition == logisticsList?.size) {
            logisticsPosition = 0
        }
        logistics_name.text = logisticsList?.get(position) ?: "请选择"
        // Submit enables only if a non-blank code has been entered; afterTextChanged does the
        // mirror check on the carrier.
        commit_logistics.isEnabled = logisticsCode != null
    }

    override fun initData() {
        logisticsList = resources.getStringArray(R.array.logistics_array).toMutableList()
    }

    override fun initVM(): RefundModel {
        return getViewModel(RefundModel::class)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only input becomes null, so "  " disables submit and " AB12 " is stored as
        // "AB12".
        logisticsCode = s.toString().trim().takeIf { it.isNotEmpty() }
        commit_logistics.isEnabled = logisticsPosition != -1 && logisticsCode != null
    }
}
