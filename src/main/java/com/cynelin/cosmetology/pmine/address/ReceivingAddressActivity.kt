/*
 * Shows the user's shipping addresses in a list and also works as an address picker when launched
 * through start with isChoose set. initView wires the list, the add button, item and child clicks
 * and pull-to-refresh. Both initData and refresh call loadAddressList, and startObserve copies
 * each emitted list into addressList, which the adapter shares. In choose mode a tapped item is
 * returned as the "address" extra with result code 666; otherwise it opens EditorAddressActivity,
 * and an editor result of 666 triggers a reload.
 */
package com.cynelin.cosmetology.pmine.address

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.mine.AddressBean
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.model.AddressViewModel

import kotlinx.android.synthetic.main.activity_receiving_address.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @Description 收货地址管理
 */
class ReceivingAddressActivity : BaseVMActivity<AddressViewModel>() {

    companion object {
        /**
         * Request code given to startActivityForResult by start; the add button and
         * onActivityResult use the same literal 666.
         */
        const val REQUEST_CODE = 666

        /**
         * Opens the list in choose mode, so tapping an item finishes with that address instead of
         * opening the editor.
         */
        fun start(context: Activity) {
            context.startActivityForResult(Intent(context, ReceivingAddressActivity::class.java).apply {
                putExtra("isChoose", true)
            }, REQUEST_CODE)
        }
    }

    /**
     * Backing list shared with the adapter; startObserve refills it in place, so click positions
     * index the same items the adapter shows.
     */
    private val addressList = mutableListOf<AddressBean>()

    var adapter: ReceivingAddressAdapter? = null

    var isChoose = false


    override fun initView() {
        getTitleTv()?.text = "收货地址"
        adapter = ReceivingAddressAdapter(addressList)

        // A missing extra gives false, which means plain management mode.
        isChoose = intent.getBooleanExtra("isChoose", false)

        addressRl.layoutManager = LinearLayoutManager(this)
        addressRl.adapter = adapter

        addTv.clickWithTrigger {
            startActivityForResult(Intent(this@ReceivingAddressActivity, EditorAddressActivity::class.java), 666)
        }

        adapter?.let {
            it.setOnItemClickListener { adapter, view, position ->
                if (isChoose) {
                    val intent = Intent()
                    // The address is returned under the key "address" with result code 666 rather
                    // than RESULT_OK, so the caller has to check for 666.
                    intent.putExtra("address", addressList[position])
                    setResult(666, intent)
                    finish()
                } else {
                    EditorAddressActivity.start(this@ReceivingAddressActivity, addressList[position])
                }
            }
        }

        adapter?.let {
            it.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    // Only the rightIv child opens the editor; clicks on other child views do
                    // nothing.
                    if (view.id == R.id.rightIv) {
                        EditorAddressActivity.start(this@ReceivingAddressActivity, addressList[position])
                    }
                }
            })
        }

        smartRefreshLayout.setOnRefreshListener {
            initData()
        }
        // The whole list comes from one load, so load-more is switched off.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        mViewModel.loadAddressList()
    }

    override fun startObserve() {
        mViewModel.addressListLiveData().observe(this, Observer {
            // Stops the refresh spinner on every emission, whichever call started the load.
            smartRefreshLayout.finishRefresh()
            addressList.clear()
            addressList.addAll(it)
            adapter?.setNewData(addressList)
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when request 666 comes back with result code 666; any other result leaves
        // the list unchanged.
        if (requestCode == 666 && resultCode == 666){
            mViewModel.loadAddressList()
            mViewModel.loadAddressList()
        }

        
    }


    override fun initVM(): AddressViewModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.activity_receiving_address
}
