/*
 * Lists weight records waiting to be handled and lets the user ignore them or assign them to a
 * family member. Records come from FatLinkUtil.instance.popFatData() when the view is built and
 * again whenever the EVENT_NEW_FAT_DATA bus event fires. Taps toggle selections held in two
 * parallel structures: the adapter's posList and chooseList. Ignoring, or assigning through the
 * bottom dialog or through an activity result, calls FatDistributionViewModel, and its LiveData
 * results strip the handled records from the screen and from the cache. Each change to the record
 * count is pushed to the activity-scoped FatUnprocessedNumModel.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bodyfat.AddFamilyInfoActivity
import com.cynelin.cosmetology.modular_hardware.family.SearchMemberActivity
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FatDistributionAdapter
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FatUnprocessedDataAdapter
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.cynelin.cosmetology.modular_hardware.fat.model.FatDistributionViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.FatUnprocessedNumModel
import com.cynelin.cosmetology.modular_hardware.fat.model.ProcessedUpdateModel
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.calrovia.ble.bean.WeightData_A3
import kotlinx.android.synthetic.main.modular_hardware_fragment_fat_unprocess_data.*
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements CoroutineScope by handing out the coroutine context of its own MainScope.
 */
class FatUnprocessedDataFragment : BaseVMFragment<FatDistributionViewModel>(), CoroutineScope {

    private val scope = MainScope()

    private val unprocessedNumModel by activityViewModels<FatUnprocessedNumModel>()

    private val pocessedUpdateModel by activityViewModels<ProcessedUpdateModel>()

    /**
     * Holds the member chosen in the latest assignment, so that the later distributionResult
     * callback can tell whether the records went to the signed-in user or to someone else.
     */
    var familyId = 0

    /**
     * Builds a footer view whose tap closes the given dialog and opens AddFamilyInfoActivity with
     * 0.
     */
    private fun getFooterView(bottomDialog: BottomDialog): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.modular_hardware_fat_unprocessed_dialog_footer, null)
        view.onClick {
            bottomDialog.dismiss()
            AddFamilyInfoActivity.start(activity, 0)
        }
        return view
    }

    val fatUnprocessedDataAdapter = FatUnprocessedDataAdapter()

    /**
     * Backing list for the adapter, so list positions match adapter positions.
     */
    val list: MutableList<WeightData_A3> = ArrayList()
    /**
     * Records currently selected, kept in step with the adapter's posList: positions mark rows for
     * display, and this list holds the records sent to the view model.
     */
    val chooseList: MutableList<WeightData_A3> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_fragment_fat_unprocess_data
    }

    override fun initData() {
    }

    override fun initView() {
        list.clear()
        // popFatData may return null, in which case the list stays empty and the empty view is
        // shown below.
        val fatData = FatLinkUtil.instance.popFatData()
        fatData?.let {
            list.addAll(it)
        }
        unprocessedNumModel.setData(list.size)
        unprocessRl.layoutManager = LinearLayoutManager(context)
        unprocessRl.adapter = fatUnprocessedDataAdapter
        fatUnprocessedDataAdapter.setList(list)
        fatUnprocessedDataAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping a row toggles it. For example, tapping position 2 adds 2 to posList and
                // list[2] to chooseList, and tapping it again removes both. The whole adapter is
                // then redrawn so the selection marks update.
                if (fatUnprocessedDataAdapter.posList.contains(position)) {
                    fatUnprocessedDataAdapter.posList.remove(position)
                    chooseList.remove(list[position])
                } else {
                    fatUnprocessedDataAdapter.posList.add(position)
                    chooseList.add(list[position])
                }
                fatUnprocessedDataAdapter.notifyDataSetChanged()
            }

        })
        unprocessRl.itemPadding(top = 10)
        ignoreTv.onClick {
            // Both action buttons refuse to run with nothing selected and show a toast instead.
            if (chooseList.size == 0) {
                ToastUtils.show(context, "请先选择要处理的数据")
                return@onClick
            }
            mViewModel.ignoreTargetUser(chooseList)
        }
        distributionTv.onClick {
            if (chooseList.size == 0) {
                ToastUtils.show(context, "请先选择要处理的数据")
                return@onClick
            }
            showDistributionDialog()
        }
        if (list.isEmpty()) {
            showEmptyView()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result pair 121 carries the member as JSON under familyBean. Pair 101 below carries it
        // under familyData. Either one starts an assignment only when the member id is non-zero
        // and something is still selected.
        if (requestCode == 121 && resultCode == 121) {
            val bean = GsonUtils.fromJson(data?.getStringExtra("familyBean"), DistributionUserBean::class.java)
            familyId = bean.familyId
            if (familyId != 0 && chooseList.isNotEmpty()) {
                showLoading()
                // When the chosen member is the signed-in user, age, height and sex come from the
                // stored user profile instead of the returned bean.
                if (bean.familyId == UserInfoStore.getUserId()) {
                    val age = UserInfoStore.getUserInfo().age
                    val height = UserInfoStore.getUserInfo().height!!.toDouble()
                    val sex = UserInfoStore.getUserInfo().sex
                    mViewModel.distributeTargetUser(chooseList, bean.familyId, age, height, sex)
                } else {
                    mViewModel.distributeTargetUser(
                        chooseList,
                        bean.familyId,
                        bean.age,
                        bean.height,
                        bean.sex
                    )
                }
            }
        }
        if (requestCode == 101 && resultCode == 101) {
            val bean = GsonUtils.fromJson(data?.getStringExtra("familyData"), DistributionUserBean::class.java)
            familyId = bean.familyId
            if (familyId != 0 && chooseList.isNotEmpty()) {
                showLoading()
                mViewModel.distributeTargetUser(
                    chooseList,
                    bean.familyId,
                    bean.age,
                    bean.height,
                    bean.sex
                )
            }
        }
    }


    override fun initVM(): FatDistributionViewModel {
        return getViewModel()
    }

    override fun startLiveBusObserve() {
        // On each new-data event the list is reloaded from FatLinkUtil, and the selections are
        // cleared because their positions no longer match the new rows.
        LiveEventBus.get("EVENT_NEW_FAT_DATA", String::class.java).observe(this, Observer {
            dismissLoading()
            list.clear()
            val fatData = FatLinkUtil.instance.popFatData()
            fatData?.let {
                list.addAll(it)
            }
            unprocessedNumModel.setData(list.size)
            fatUnprocessedDataAdapter.posList.clear()
            chooseList.clear()
            fatUnprocessedDataAdapter.setList(list)
        })
    }

    override fun startObserve() {
        mViewModel.let {
            // The success path calls removeChooseList before removeLocalData. The first step needs
            // chooseList to drop the records from the list, and the second step empties
            // chooseList.
            it.ignoreResult.observe(this, Observer {
                if (it) {
                    removeChooseList()
                    ToastUtils.show(context, "忽略成功")
                    removeLocalData()
                } else {
                    ToastUtils.show(activity, "请连接体脂称后进行尝试")
                }
            })
            // Loading is dismissed on both outcomes, because showLoading ran before every
            // distributeTargetUser call.
            it.distributionResult.observe(this, Observer {
                dismissLoading()
                if (it) {
                    val value = if (familyId == UserInfoStore.getUserId()) "认领成功" else "分配成功"
                    ToastUtils.show(activity, value)
                    removeChooseList()
                    removeLocalData()
                    // After a record goes to another member, the screen opens that member's report
                    // with familyUserId. After a claim by the signed-in user, it sets result code
                    // 10001 on the host activity. The host finishes in both cases.
                    if (familyId != UserInfoStore.getUserId()) {
                        //进体脂详情
                        RouterLaunch.openWithExtras(
                            mContext,
                            "/ModuleHardwareRouteConstFatReportActivity",
                            Bundle().apply {
                                putInt("familyUserId", familyId)
                            })
                    } else {
                        activity?.setResult(10001, Intent())
                    }
                    activity?.finish()
                } else {
                    ToastUtils.show(activity, "请连接体脂称后进行尝试")
                }
            })
        }
    }

    /**
     * Drops the selected records from the backing list, clears the row marks, rebinds the adapter
     * and publishes the new count. chooseList is left for removeLocalData to clear.
     */
    fun removeChooseList() {
        list.removeAll(chooseList)
        fatUnprocessedDataAdapter.posList.clear()
        fatUnprocessedDataAdapter.setList(list)
        unprocessedNumModel.setData(list.size)
        if (list.isNullOrEmpty()) {
        }
    }

    /**
     * chooseList is copied into temp before it is cleared, so removeFromCache still receives the
     * handled records. ProcessedUpdateModel is notified in between.
     */
    fun removeLocalData() {
        val temp = ArrayList<WeightData_A3>()
        temp.addAll(chooseList)
        chooseList.clear()
        pocessedUpdateModel.setData()
        FatLinkUtil.instance.removeFromCache(temp)
    }

    /**
     * Returns early while the fragment is detached, because the dialog is built with
     * requireContext().
     */
    fun showDistributionDialog() {
        if (context == null) return
        val bottomDialog = BottomDialog(requireContext())

        val view = View.inflate(context, R.layout.modular_hardware_fat_unprocessed_dialog, null)
        val fatDistributionAdapter = FatDistributionAdapter()
        val distributionRl: RecyclerView = view.findViewById<RecyclerView>(R.id.distributionRl)
        val confirmTv: TextView = view.findViewById<TextView>(R.id.confirmTv)
        val addMember: TextView = view.findViewById<TextView>(R.id.addMember)
        val searchMember: TextView = view.findViewById<TextView>(R.id.searchMember)
        distributionRl.layoutManager = LinearLayoutManager(context)
        distributionRl.adapter = fatDistributionAdapter
        distributionRl.itemPadding(top = 15)
        // A loading state covers the member list until the view model delivers it.
        val loadingHolder = Loading.instance.attach(distributionRl)!!
        val distributionUserList = ArrayList<DistributionUserBean>()
        fatDistributionAdapter.setList(distributionUserList)
        fatDistributionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // choosePos stores a single chosen row, and a value of -1 means no member has been
                // picked yet.
                fatDistributionAdapter.choosePos = position;
                fatDistributionAdapter.notifyDataSetChanged()
            }
        })
        loadingHolder.showLoading()
        //分配列表
        mViewModel.handleUserList()
        // Observers from an earlier opening of the dialog are removed first, so each new member
        // list fills only this dialog's adapter and not the adapters of dialogs already dismissed.
        mViewModel.distributionUserList.removeObservers(this)
        mViewModel.distributionUserList.observe(this, Observer {
            distributionUserList.clear()
            // The list is refilled in place because confirmTv and searchMember read this same
            // instance.
            distributionUserList.addAll(it)
            fatDistributionAdapter.setList(distributionUserList)
            loadingHolder.showLoadSuccess()
        })

        confirmTv.onClick {
            val pos = fatDistributionAdapter.choosePos
            if (pos == -1) {
                ToastUtils.show(activity, "请先选择需要分配的用户")
                return@onClick
            } else {
                // choosePos indexes distributionUserList directly, which holds because the adapter
                // was set with this same list.
                val bean = distributionUserList[pos]
                familyId = bean.familyId
                showLoading()
                // As in onActivityResult, a claim by the signed-in user uses the stored profile
                // values instead of the bean's.
                if (bean.familyId == UserInfoStore.getUserId()) {
                    mViewModel.distributeTargetUser(
                        chooseList,
                        bean.familyId,
                        UserInfoStore.getUserInfo().age,
                        UserInfoStore.getUserInfo().height!!.toDouble(),
                        UserInfoStore.getUserInfo().sex
                    )
                } else {
                    mViewModel.distributeTargetUser(
                        chooseList,
                        bean.familyId,
                        bean.age, bean.height, bean.sex
                    )
                }
            }
        }
        addMember.onClick {
            AddFamilyInfoActivity.start(activity, 0)
            bottomDialog.dismiss()
        }
        searchMember.onClick {
            // The loaded member list is passed to SearchMemberActivity as JSON, with 1 as the last
            // argument.
            val listData = GsonUtils.toJson(distributionUserList)
            activity?.let { hostActivity ->
                SearchMemberActivity.start(hostActivity, listData, 1)
            }
            bottomDialog.dismiss()
        }
        bottomDialog.setContentView(view)
        // Clears the bottom-sheet container's background so that only the inflated layout's own
        // background shows.
        bottomDialog.window?.findViewById<View?>(R.id.design_bottom_sheet)
            ?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        bottomDialog.show()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

}
