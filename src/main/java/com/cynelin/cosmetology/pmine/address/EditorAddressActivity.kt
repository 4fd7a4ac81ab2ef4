/*
 * Edits an existing delivery address, or creates one when the launching intent carries no
 * AddressBean. initView fills the form from that bean, and initData wires the area picker, delete
 * and save actions. startObserve closes the screen with result code 666 once the view model
 * reports success. The picker returns through onActivityResult into parseAddress, which writes the
 * region into the same addressBean that save later sends.
 */
package com.cynelin.cosmetology.pmine.address

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.mine.AddressBean
import com.cynelin.cosmetology.bean.mine.City
import com.cynelin.cosmetology.ktx.ext.clickThrottle
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.AddressViewModel
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_editor_address.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.regex.Pattern

/**
 * @description 编辑收货地址
 *
 */
class EditorAddressActivity : BaseVMActivity<AddressViewModel>() {

    /**
     * Shared by every handler and non-null after initView; its id decides between add and update
     * on save.
     */
    var addressBean: AddressBean? = null

    override fun getLayoutId(): Int = R.layout.activity_editor_address

    override fun initVM(): AddressViewModel = getViewModel()

    override fun initView() {
        titleTv?.text="编辑收货地址"
        tv_right?.visible()
        tv_right?.setTextColor(Color.BLACK)
        tv_right?.text = "删除"

        // A missing extra means add mode: the bean is fresh with a null id, and the delete action
        // is hidden.
        addressBean = intent.getParcelableExtra<AddressBean>("addressBean")
        if (addressBean == null){
            addressBean = AddressBean()
            tv_right?.gone()
        }else{
            receiverEt.setText(addressBean!!.receiver)
            phoneEt.setText(addressBean!!.receiverMobile)
            detailEt.setText(addressBean!!.detailAddress)
            isDefaultSw.isOpen = addressBean!!.isApprove
            // Names are joined with no separator, the same way parseAddress builds the label.
            areaTv.text = addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName
        }

    }

    override fun initData() {
        areaTv.clickThrottle {
            val intent = Intent(this, AddressCheckActivity::class.java)
            startActivityForResult(intent, 666)
        }
        tv_right?.clickThrottle {
            mViewModel.deleteAddress(addressBean!!.id!!)
        }
        // Checks run in order and stop at the first failure with a toast; only receiver, phone and
        // detail are checked.
        saveTv.clickThrottle {
            if (receiverEt.text.toString() == ""){
                ToastUtil.show(mContext, "请填写收货人")
                return@clickThrottle
            }
            if (phoneEt.text.toString() == ""){
                ToastUtil.show(mContext, "请填写手机号")
                return@clickThrottle
            }
            if (!isMobile(phoneEt.text.toString())){
                ToastUtil.show(mContext, "请填写正确的手机号")
                return@clickThrottle
            }
            if (detailEt.text.toString() == ""){
                ToastUtil.show(mContext, "请填写详细地址")
                return@clickThrottle
            }
            addressBean!!.receiver = receiverEt.text.toString()
            addressBean!!.receiverMobile = phoneEt.text.toString()
            addressBean!!.detailAddress = detailEt.text.toString()
            addressBean!!.isApprove = isDefaultSw.isOpen

            // These are nulled on every save, whatever values arrived in the intent.
            addressBean!!.userId = null
            addressBean!!.createTime = null
            addressBean!!.updateTime = null
            addressBean!!.updateDate = null

            // A null id means the bean was created in initView, so it is added; otherwise the
            // existing record is updated.
            if (addressBean!!.id == null){
                mViewModel.addAddress(addressBean!!)
            }else{
                mViewModel.updateAddress(addressBean!!)
            }
        }
    }

    /**
     * Add, update and delete all end alike: the caller gets result code 666 and this screen
     * finishes.
     */
    override fun startObserve() {
        mViewModel.addSuccess().observe(this, Observer {
            setResult(666)
            finish()
        })

        mViewModel.updateSuccess().observe(this, Observer {
            setResult(666)
            finish()
        })

        mViewModel.deleteSuccess().observe(this, Observer {
            setResult(666)
            finish()
        })
    }

    fun isMobile(str: String): Boolean {
        // Requires exactly 11 digits: a 1, then 3–9, then nine more; 13900000000 passes,
        // 12900000000 and 1390000000 fail.
        val p = Pattern.compile("^[1][3-9][0-9]{9}\$") // 验证手机号
        val m = p.matcher(str)
        return m.matches()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the previous region in place.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 666 && data != null) {
            parseAddress(data)
        }
    }

    /**
     * Entries 0, 1 and 2 fill province, city and area, parsing each code with toInt, which throws
     * on a non-numeric code; every name is appended to the label. A null list blanks areaTv but
     * keeps the bean's region.
     */
    private fun parseAddress(data: Intent) {
        val result: ArrayList<City>? = AddressCheckActivity.parseSelectedCities(data)
        var result1 = ""
        result?.let {
            for ((index, item) in result.withIndex()) {
                when (index) {
                    0 -> {
                        addressBean!!.provinceName = item.name
                        addressBean!!.province = item.code.toInt()
                    }
                    1 -> {
                        addressBean!!.cityName = item.name
                        addressBean!!.city = item.code.toInt()
                    }
                    2 -> {
                        addressBean!!.areaName = item.name
                        addressBean!!.area = item.code.toInt()
                    }
                }
                result1 += item.name
            }
        }

        areaTv.text = result1
    }

    companion object {
        /**
         * Puts the bean under the key initView reads and uses request code 666, the same number
         * set as the result on success.
         */
        fun start(context: Activity, addressBean: AddressBean) {
            val intent = Intent(context, EditorAddressActivity::class.java)
            intent.putExtra("addressBean", addressBean)
            context.startActivityForResult(intent, 666)
        }
    }
}
