/*
 * Shows a debug screen that lists the current app configuration and lets a tester change server
 * URLs, the logging switch and the response type, then persist them. initData fills configList at
 * fixed positions: 0 build time, 1 apiUrl, 2 h5Url, 3 urlH5, 4 log, and 5 responseType only while
 * logging is on. Taps go through selectServer to a picker, and long presses go through inputUrl to
 * free text entry. Both edit configList and salonConfigUrl in place and refresh the adapter, and
 * the save button writes everything to MMKV and then ends the process.
 */
package com.cynelin.cosmetology.modular_debug.debug

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.net.logging.ResponseType
import com.cynelin.cosmetology.modular_base.util.getEnumByType
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_debug.R
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.modular_debug_activity_debug_config.*

@RouterUri(path = ["/ModuleDebugRouteConstDebugConfigActivity"])
class DebugConfigActivity : BaseActivity(), OnItemClickListener, OnItemChildClickListener,
    OnItemChildLongClickListener {

    // Pending logging choice; it decides whether the responseType row exists and is saved as
    // log_state.
    private var logState = false
    // Pending ResponseType code, saved as response_type.
    private var responseType: Int = 0
    private var configList: MutableList<DebugConfigItem> = mutableListOf()
    // The adapter is given configList; every edit mutates that list in place and then calls
    // notifyDataSetChanged.
    private val configAdapter = DebugConfigAdapter(configList)
    // Has no row of its own; it changes only with a server preset and is saved as BASE_SALON_URL.
    var salonConfigUrl: String = AppConfig.BASE_SALON_URL

    override fun getLayoutId(): Int {
        return R.layout.modular_debug_activity_debug_config
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = configAdapter
        initData()
        configAdapter.setOnItemClickListener(this)
        configAdapter.setOnItemChildClickListener(this)
        configAdapter.setOnItemChildLongClickListener(this)
        // Taps and long presses on the name view are routed to selectServer and inputUrl
        // respectively.
        configAdapter.addChildClickViewIds(R.id.nameTv)
        configAdapter.addChildLongClickViewIds(R.id.nameTv)
        // Indexes 1 to 3 are read by position, so the row order built in initData must not change.
        saveTv.click {
            MMKV.defaultMMKV().encode("BASE_URL", configList[1].value)
            MMKV.defaultMMKV().encode("BASE_H5_URL", configList[2].value)
            MMKV.defaultMMKV().encode("BASE_URL_H5", configList[3].value)
            MMKV.defaultMMKV().encode("log_state", logState)
            MMKV.defaultMMKV().encode("BASE_SALON_URL", salonConfigUrl)
            MMKV.defaultMMKV().encode("response_type", responseType)
            // Ends the process right after writing, so nothing else runs in this session with the
            // new values.
            Process.killProcess(Process.myPid())
        }
    }

    // Builds picker entries for the tapped row, then applies the chosen entry's index to the rows
    // and fields.
    private fun selectServer(position: Int) {
        // Row 0 is the read-only build time.
        if (position == 0) return
        val selectDialog = SelectDialog(this)
        val list = ArrayList<PickerItem>()
        // Picker indexes are unique across all rows, so onSelect can switch on bean.index alone.
        when (position) {
            //服务器地址选择弹框
            1, 2, 3 -> {
                //正式、预发、测试
                list.add(PickerItem(name = "正式", index = 1))
                list.add(PickerItem(name = "预发", index = 2))
                list.add(PickerItem(name = "测试", index = 3))
            }
            //日志状态选择弹框
            4 -> {
                list.add(PickerItem(name = "关闭日志", index = 4))
                list.add(PickerItem(name = "开启日志", index = 5))
            }
            //日志Type
            5 -> {
                // Each entry carries the enum's numeric type as a string in value, so onSelect can
                // recover it.
                list.add(
                    PickerItem(
                        name = ResponseType.DEFAULT.getTypeName(),
                        value = ResponseType.DEFAULT.type.toString(),
                        index = 6
                    )
                )
                list.add(
                    PickerItem(
                        name = ResponseType.JSON_STRING.getTypeName(),
                        value = ResponseType.JSON_STRING.type.toString(),
                        index = 7
                    )
                )
                list.add(
                    PickerItem(
                        name = ResponseType.BOTH_HAVE.getTypeName(),
                        value = ResponseType.BOTH_HAVE.type.toString(),
                        index = 8
                    )
                )
            }
        }
        selectDialog.show(list, object : SelectDialog.OnSelectListener {
            override fun onSelect(bean: PickerItem) {
                when (bean.index) {
                    // A preset replaces all three URL rows and salonConfigUrl together.
                    1 -> {
                        configList[1].value = "https://api.app.example/v1/"
                        configList[2].value = "https://h5.app.example/"
                        configList[3].value = "https://www.app.example/h5/"
                        salonConfigUrl = "https://salon.saas.example/weixin/app/"
                    }
                    2 -> {
                        configList[1].value = "https://preapi.brand.example/v1/"
                        configList[2].value = "https://preh5.brand.example/"
                        configList[3].value = "https://www.app.example/h5/"
                        salonConfigUrl = "https://salon.saas.example/weixin/app/"
                    }
                    3 -> {
                        configList[1].value = "https://business-test1.app.example/api/"
                        configList[2].value = "https://h5.brand.example/"
                        configList[3].value = "https://www.brand.example/h5/"
                        salonConfigUrl = "http://203.0.113.10:11010/weixin/app/"
                    }
                    //日志状态
                    4, 5 -> {
                        // For example, choosing index 5 sets logState to true, puts that entry's
                        // name into row 4, drops any old row 5 and appends a fresh responseType
                        // row for the current code. Choosing index 4 leaves only the five fixed
                        // rows.
                        logState = bean.index == 5
                        configList[4].value = bean.name
                        // Removing before re-adding keeps at most one responseType row.
                        if (configList.size > 5) {
                            configList.removeAt(5)
                        }
                        if (logState) {
                            configList.add(
                                DebugConfigItem(
                                    "responseType",
                                    getEnumByType(ResponseType::class.java, responseType)!!.getTypeName()
                                )
                            )
                        }
                    }
                    //序列化方式
                    6, 7, 8 -> {
                        // These indexes only come from row 5, which exists only while logging is
                        // on.
                        configList[5].value = bean.name
                        // Parses back the type string stored in the entry's value.
                        responseType = bean.value.toInt()
                    }
                }
                // A single refresh after every kind of edit.
                configAdapter.notifyDataSetChanged()
                selectDialog.dismiss()
            }
        })
    }

    // Reads the starting state from AppConfig and builds the rows in the fixed order the other
    // methods index into.
    private fun initData() {
        buildToolBar {
            this.title = "AppConfig"
        }
        logState = AppConfig.LOG_STATE
        responseType = AppConfig.RESPONSE_TYPE
        val logText = if (logState) "日志开启" else "日志关闭"
        configList.add(DebugConfigItem("buildTime", "2022-07-19 10:07"))
        configList.add(DebugConfigItem("apiUrl", AppConfig.BASE_URL))
        configList.add(DebugConfigItem("h5Url", AppConfig.BASE_H5_URL))
        configList.add(DebugConfigItem("urlH5", AppConfig.BASE_URL_H5))
        configList.add(DebugConfigItem("log", logText))
        // Same conditional sixth row that the log picker adds or removes later.
        if (logState) {
            configList.add(
                DebugConfigItem(
                    "responseType",
                    getEnumByType(ResponseType::class.java, responseType)!!.getTypeName()
                )
            )
        }
        // Rows were added after the adapter was attached in initView, so a refresh is needed.
        configAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectServer(position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectServer(position)
    }

    // Returning true consumes the long press.
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        inputUrl(position)
        return true
    }

    //自定义输入服务器地址
    private fun inputUrl(position: Int) {
        // Only the three URL rows accept typed input.
        if (position !in 1..3) return
        val bottomDialog = BottomDialog(this)
        val view = View.inflate(this, R.layout.modular_debug_input_serve_pop_menu, null)
        val typeBtn = view.findViewById<Button>(R.id.urtBtn)
        val urlEt = view.findViewById<EditText>(R.id.urlEt)
        val saveBtn = view.findViewById<Button>(R.id.saveBtn)
        bottomDialog.setContentView(view)
        // Makes the bottom sheet container transparent if it is found, so only the inflated
        // layout's own background shows.
        bottomDialog.window?.run {
            findViewById<View>(R.id.design_bottom_sheet)?.let {
                it.background = ColorDrawable(Color.TRANSPARENT)
            }
        }
        // The button only labels which row is being edited.
        when (position) {
            1 -> typeBtn.text = "apiUrl"
            2 -> typeBtn.text = "h5Url"
            3 -> typeBtn.text = "urlH5"
        }
        bottomDialog.show()
        saveBtn.setOnClickListener {
            // Stores the text as typed into the chosen row. It takes effect only when the save
            // button on the main screen is pressed.
            configList[position].value = urlEt.text.toString()
            configAdapter.notifyDataSetChanged()
            bottomDialog.dismiss()
        }
    }
}
