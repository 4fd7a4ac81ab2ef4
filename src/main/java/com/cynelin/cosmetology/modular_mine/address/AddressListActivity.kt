/*
 * Shows the user's saved delivery addresses from AddressViewModel in a pull-to-refresh list and,
 * in choose mode, returns the tapped address to the caller. initView reads the launch extras,
 * builds the adapter and wires the clicks. initData and pull-to-refresh ask the view model to
 * load, and startObserve copies each emitted list into addressList, which the click positions
 * index into. Adding or editing opens EditorAddressActivity, and a 666/666 result from the add
 * screen triggers a reload.
 */
package com.cynelin.cosmetology.modular_mine.address

import android.content.Intent
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.AddressViewModel
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_mine_activity_receiving_address.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 描述：收货地址列表
 */
//ModuleMineRouteConstAddressListActivity
@RouterUri(path = ["/ModuleMineRouteConstAddressListActivity"])
class AddressListActivity : BaseVMActivity<AddressViewModel>() {
    /**
     * Created in initView and null before then, so every use goes through a safe call.
     */
    var listAdapter: AddressListAdapter? = null
    /**
     * Read from the "isChoose" extra. When true, a row tap returns that address; when false, it
     * opens the address for editing.
     */
    var isChoose = false//是否是选择地址
    var chooseAddressId :Int? = null//选中的地址
    /**
     * Holds a local copy of the last emitted list. Click handlers index it by adapter position, so
     * it must stay in step with what the adapter shows.
     */
    private val addressList = mutableListOf<AddressBean>() //地址集合
    override fun startObserve() {
        // Each emission replaces the whole list and ends both the refresh animation and the
        // loading dialog, whichever of them started the load.
        mViewModel.addressList.observe(this) { list ->
            smartRefreshLayout.finishRefresh()
            addressList.clear()
            addressList.addAll(list)
            dismissLoading()
            listAdapter?.setList(addressList)
        }
    }

    override fun finish() {
        // Sends back a null "address" under result 666 when choose mode closes with no addresses
        // left, so the caller does not keep a stale one.
        if (isChoose && addressList.isEmpty()) {//如果是选择地址的话,且地址清空的话
            val intent = Intent().apply {
                putExtra("address",null as Parcelable?)
            }
            setResult(666, intent)
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 666 is both the request code used for the add screen and the result code that screen
        // must return.
        if (requestCode == 666 && resultCode == 666) {
            showLoading()
            mViewModel.getAddress()
            mViewModel.getAddress()
        }
    }

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        emptyView = smartRefreshLayout
    }

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_receiving_address

    override fun initView() {
        isChoose = intent.getBooleanExtra("isChoose", false)//是否是选择地址
        // getIntExtra returns 0 when the extra is absent, and the adapter treats 0 as no current
        // selection.
        chooseAddressId= intent.getIntExtra("addressId",0)
        buildToolBar { title = "收货地址" }//创建toolbar

        //=====================初始化地址集合
        listAdapter = AddressListAdapter(chooseAddressId?:0)
        listAdapter?.addChildClickViewIds(R.id.rightIv)
        addressRl.layoutManager = LinearLayoutManager(this@AddressListActivity)
        addressRl.adapter = listAdapter
        //=====================初始化地址集合结束
        //=====================添加地址
        addTv.click {
            // Request code 666 is matched in onActivityResult to reload the list.
            startActivityForResult(Intent(this, EditorAddressActivity::class.java), 666)
        }
        //=====================添加地址结束
        //=====================地址集合点击事件
        listAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (isChoose) {
                val intent = Intent().apply {
                    // The row's AddressBean is put under the "address" extra and returned with
                    // result code 666.
                    putExtra("address", addressList[position]  )
                }
                setResult(666, intent)
                finish()
            } else {
                // The editor is started through its own helper, not by startActivityForResult
                // here, so onActivityResult does not reload the list after it.
                EditorAddressActivity.start(this, addressList[position])
            }
        })
        listAdapter?.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.rightIv->{
                    // The arrow icon opens the editor in both modes, including choose mode.
                    EditorAddressActivity.start(this, addressList[position])
                }
            }
        })
        //=====================地址集合点击事件结束
        //====================smartRefresh刷新
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Reloads the whole list. Load-more is disabled below, so there is no paging.
                initData()
            }
        })
        //====================smartRefresh刷新结束
        //====================smartRefresh是否需要上拉加载
        smartRefreshLayout.setEnableLoadMore(false)
        //====================smartRefresh是否需要上拉加载结束
    }

    override fun initData() {
        mViewModel.getAddress()
    }

    override fun initVM(): AddressViewModel = getViewModel()
}
