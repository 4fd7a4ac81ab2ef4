/*
 * Shows a user's circle activity list in one of two modes taken from the intent, created
 * (circleType 0) or joined (any other value), plus a horizontal strip of their circles and, when
 * that strip is empty, hot recommended activities and circles. RefreshViewBlock drives paging of
 * myCircleActionList through the CircleActionModel, and the results come back through the LiveData
 * observers set up in startObserve. Click handlers store the selected item in circleActionBean,
 * hotCircleBean and selPosition, and the dialogs and observers that run later read them back. An
 * album pick uploads images, then links the uploaded image ids to the selected activity.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.widget.dialog.TextEditDialog as CommonEditDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.bean.RecommendListBean
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleActionAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleHomeAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.HotActionAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.HotCircleAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_community.dialog.CircleActionDialog
import com.cynelin.cosmetology.modular_community.editor.posteditor.adapter.EditorPostAdapter
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.util.ArrayList

/**
 *  我创建的 我加入的
 */
class MyCreateActivity : BaseVMActivity<CircleActionModel>(), CircleActionAdapter.OnItemSelImageClick {
    /**
     * Recreated on every showEditDialog call, so the confirm lambda always reads the text of the
     * dialog currently shown.
     */
    private var editDialog: CommonEditDialog.Builder? = null
    /**
     * Created lazily on the first sign-up tap and reused after that, so its listener is replaced
     * on each showEditDialog2 call.
     */
    private var circleActionDialog: CircleActionDialog? = null
    /**
     * Row of myCircleActionList last clicked or chosen for images; toastResult redraws this row.
     */
    private var selPosition = 0
    private var circleActionAdapter: CircleActionAdapter? = null
    private var refreshViewBlock: RefreshViewBlock<CircleActionBean>? = null
    /**
     * Read from the intent once in initView; it decides the toolbar, which view-model calls paging
     * makes and which controls are hidden.
     */
    private var circleType = 0 //0:我创建的 1：我加入的
    private var circleHomeAdapter: CircleHomeAdapter? = null
    /**
     * Shared target: list clicks, image picks and hot-activity taps set it, and publicityImages
     * and the sign-up confirm read it.
     */
    private var circleActionBean: CircleActionBean? = null
    /**
     * Set by a hot-circle child click and read later by the remark dialog's confirm button.
     */
    private var hotCircleBean: MyCircleBean? = null
    private var hotActionAdapter: HotActionAdapter? = null
    private var hotCircleAdapter: HotCircleAdapter? = null
    private var editorPostAdapter: EditorPostAdapter? = null
    private var selRecyclerView: RecyclerView? = null
    /**
     * The list that is handed both to circleActionAdapter and to RefreshViewBlock, so paging
     * results land in the adapter's own data.
     */
    private val myCircleActionList = mutableListOf<CircleActionBean>()
    /**
     * Only ever appended to by the myCircleLiveData observer and never cleared here.
     */
    private val createCircleList = mutableListOf<MyCircleBean>()
    /**
     * Holds the local paths of the latest album pick, which are passed to uploadImages.
     */
    private val editorPostBeanList = mutableListOf<String>()
    /**
     * Passed to refreshMyCreated and loadMoreMyCreated; the time and hot tabs switch it between 3
     * and 2.
     */
    private var actionOrder = 3 //活动排序 2热门排序 3时间排序
    /**
     * var because the recommendListLiveData observer swaps in the lists it receives.
     */
    private var hotActionList = mutableListOf<CircleActionBean>()
    private var hotCircleList = mutableListOf<MyCircleBean>()
    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_my_create
    }

    /**
     * Reads circleType, builds the toolbar and wires all four lists and their clicks; initData
     * then starts the first loads.
     */
    override fun initView() {
        intent?.apply {
            circleType = getIntExtra("circleType", 0)
        }
        // The time/hot sort tabs and the add-activity button only apply to the created mode, so
        // they are hidden for joined circles.
        if (circleType != 0) {
            findViewById<LinearLayout>(R.id.time_hot_tap).hide()
            findViewById<ImageView>(R.id.circle_add_action).hide()
        }
        buildToolBar {
            if (circleType == 0) {
                title = "我创建的"
                addRightText("成员") {
                    startActivity(Intent(mContext, CircleMemberActivity::class.java).apply {
                        putExtra("circleId", 0)
                    })
                }.setTextColor(Color.BLACK)
            } else {
                title = "我加入的"
            }
        }
        circleActionAdapter = CircleActionAdapter(myCircleActionList, circleType, this)
        findViewById<RecyclerView>(R.id.my_create_action_recycler).apply {
            adapter = circleActionAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        // The first lambda reloads from the start and the second fetches the next page; in both,
        // created mode passes actionOrder and joined mode takes no arguments.
        refreshViewBlock = RefreshViewBlock.create<CircleActionBean>(
                this,
                findViewById(R.id.smart_refresh),
                myCircleActionList,
                circleActionAdapter,
                {
                    if (circleType == 0) {
                        mViewModel.refreshMyCreated(actionOrder, 0)
                    } else {
                        mViewModel.refreshMyJoined()
                    }
                },
                {
                    if (circleType == 0) {
                        mViewModel.loadMoreMyCreated(actionOrder, 0)
                    } else {
                        mViewModel.loadMoreMyJoined()
                    }
                }
        )
        refreshViewBlock?.setShowFooterNum(3)
        circleHomeAdapter = CircleHomeAdapter(createCircleList)
        val linearLayoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        findViewById<RecyclerView>(R.id.create_circle_recycler).apply {
            adapter = circleHomeAdapter
            circleHomeAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Opens the circle detail for the tapped circle, passing 1 as the second
                    // argument.
                    CircleDetailActivity.start(mContext, 1, createCircleList[position])
                }

            })
            layoutManager = linearLayoutManager
        }
        circleActionAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A click with no data loaded is ignored, which keeps the index below from going
                // out of bounds.
                if (myCircleActionList.size == 0) return
                selPosition = position
                circleActionBean = myCircleActionList[position]
                ActionDetailActivity.start(mContext, circleActionBean?.id, 1)
            }
        })
        hotActionAdapter = HotActionAdapter(hotActionList)
        findViewById<RecyclerView>(R.id.hot_recommend_action).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = hotActionAdapter
        }
        hotCircleAdapter = HotCircleAdapter(hotCircleList, 2)
        findViewById<RecyclerView>(R.id.hot_recommend_circle).apply {
            adapter = hotCircleAdapter
            layoutManager = LinearLayoutManager(mContext)
        }
        hotCircleAdapter?.addChildClickViewIds(R.id.hot_circle_item_image)
        hotCircleAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (hotCircleList.size == 0) return
                hotCircleBean = hotCircleList[position]
                when (view.id) {
                    R.id.hot_circle_item_image -> {
                        // Joining happens straight away with an empty remark when memberStatus is
                        // 4 or 2 and circleLimit is 0. With any other circleLimit, the remark
                        // dialog asks for text first.
                        if (hotCircleBean?.memberStatus == 4 || hotCircleBean?.memberStatus == 2) {
                            if (hotCircleBean?.circleLimit == 0) {
                                mViewModel.updateRemark(hotCircleBean?.id, "")
                            } else {
                                showEditDialog()
                            }
                        }
                    }
                }
            }
        })
        hotActionAdapter?.addChildClickViewIds(R.id.hot_action_status)
        hotActionAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // No empty-list guard here, unlike the hot-circle handler; the stored bean is the
                // activity that the sign-up dialog will save to.
                circleActionBean = hotActionList[position]
                when (view.id) {
                    R.id.hot_action_status -> {
                        showEditDialog2()
                    }
                }
            }
        })
        // Tapping the tab that is already active does nothing; switching tabs sets actionOrder and
        // reloads from the first page.
        findViewById<TextView>(R.id.time_action).setOnClick {
            if (actionOrder == 3) return@setOnClick
            actionOrder = 3
            refreshViewBlock?.refresh()
        }
        findViewById<TextView>(R.id.hot_action).setOnClick {
            if (actionOrder == 2) return@setOnClick
            actionOrder = 2
            refreshViewBlock?.refresh()
        }
        findViewById<ImageView>(R.id.circle_add_action).setOnClick {
            CreateCircleActivity.start(mContext, 0)
        }
    }

    /**
     * Remark input for joining hotCircleBean. Confirm strips every space, and when nothing is left
     * it shows a toast and keeps the dialog open. Otherwise it sends the stripped text through
     * updateRemark and closes.
     */
    private fun showEditDialog() {
        editDialog = CommonEditDialog.Builder(mContext)
        editDialog!!.setTitle("备注")
                .setMaxLength(100)
                .setHint("请输入您的备注")
                .setCancelButton("取消", 0) {
                    editDialog!!.dismiss2()
                }.setConfirmButton("确认", 0) {
                    val text = editDialog?.getText()?.replace(" ", "")
                    if (TextUtils.isEmpty(text)) {
                        showToast("内容不能为空")
                        return@setConfirmButton
                    }
                    if (text != null) mViewModel.updateRemark(hotCircleBean?.id, text)
                    editDialog?.dismiss2()
                }.setOnCancelListener(NoOpCancelListener)
                .setCancelOnTouchOutside(false)
                .showAt(80, 0, 0)
    }

    /**
     * Prefills nick and mobile from the stored user info each time. The listener is assigned after
     * show(), and confirm saves those values for the current circleActionBean.
     */
    private fun showEditDialog2() {
        if (circleActionDialog == null) circleActionDialog = CircleActionDialog(mContext!!)
        circleActionDialog?.run {
            nick = UserInfoStore.getUserInfo().nick
            mobile = UserInfoStore.getUserInfo().mobile
            initDialog(mContext!!)
            show()
            listener = object : CircleActionDialog.CircleActionDialogListener {
                override fun onConfirm(nick: String?, mobile: String?) {
                    mViewModel.saveCircleAction(circleActionBean?.id, nick, mobile)
                    circleActionDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Callback from CircleActionAdapter when a row asks for souvenir images; it records the row
     * before opening the album so that the upload result can find it.
     */
    override fun onItemClick(position: Int) {
        circleActionBean = myCircleActionList[position]
        selPosition = position
        chooseAlbum(circleActionBean?.souvenirImageIds?.size)
    }

    /**
     * Lets the user pick up to maxNum - size + 1 images; with 3 souvenir images already attached,
     * 9 - 3 + 1 = 7 more can be chosen.
     */
    private fun chooseAlbum(size: Int?) {
        val maxSelectable = maxNum - size!! + 1
        // 打开相册选图，选中后上传
        Album.image(this)
                .multipleChoice()
                .widget(AlbumWidgetUtil.createWidget(this))
                .selectCount(maxSelectable)
                .columnCount(3)
                .camera(true)
                .filterSize(FileSizeFilter)
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        // The selection strip is shown only when at least one image was picked,
                        // yet the upload below runs for an empty pick too.
                        if (result.size > 0) {
                            selRecyclerView?.show()
                        }
                        // Only this pick is uploaded.
                        editorPostBeanList.clear()
                        for (albumFile in result) {
                            editorPostBeanList.add(albumFile.path)
                        }
                        // The loading indicator shown here is dismissed in the toastResult
                        // observer.
                        showLoading()
                        mViewModel.uploadImages(editorPostBeanList)
                    }
                }).start()
    }

    /**
     * Declared after chooseAlbum but initialized at construction, so it is already 9 when
     * chooseAlbum reads it.
     */
    private val maxNum = 9

    // 12M 及以上的文件返回 true
    private object FileSizeFilter : Filter<Long> {
        /**
         * Returns true for sizes of 12582912 bytes or more and passes it to filterSize of the
         * album picker.
         */
        override fun filter(fileSize: Long): Boolean {
            return fileSize >= 12582912
        }
    }

    /**
     * Loads the circle strip for the current mode and triggers the first page of activities
     * through the refresh lambda.
     */
    override fun initData() {
        mViewModel.getMyCircleList(circleType)
        refreshViewBlock?.refresh()
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }

    /**
     * Each observer is bound to this activity's lifecycle, so callbacks only arrive while it is
     * active.
     */
    override fun startObserve() {
        // Hands each page to RefreshViewBlock, which merges it into myCircleActionList and updates
        // the list state.
        mViewModel.refreshResult.observe(this, Observer<RefreshBaseBean<CircleActionBean>> {
            dismissContentLoading()
            refreshViewBlock?.onResult(it) {}
        })
        mViewModel.myCircleLiveData.observe(this, Observer {
            // With no circles, the paging list is hidden and the recommendation scroll view shown;
            // the empty list is still appended below.
            if (it.isEmpty()) {
                mViewModel.showEmpty()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).hide()
                findViewById<NestedScrollView>(R.id.empty_recommend).show()
            }
            createCircleList.addAll(it)
            circleHomeAdapter?.setList(createCircleList)
        })
        // Appends the uploaded images to the selected activity and sends the ids of every one with
        // a non-null aliOssPath, old ones included, to updateSouvenirImages.
        mViewModel.publicityImages.observe(this, Observer {
            circleActionBean?.souvenirImageIds?.addAll(it)
            val imageIdList = arrayListOf<Int>()
            circleActionBean?.souvenirImageIds!!.forEach { image ->
                if (image.aliOssPath != null) imageIdList.add(image.id)
            }
            mViewModel.updateSouvenirImages(circleActionBean?.id, imageIdList)
        })
        // Ends the loading started for an upload and redraws the row at selPosition so it shows
        // changed data.
        mViewModel.toastResult.observe(this, Observer<String> {
            dismissLoading()
            showToast(it)
            circleActionAdapter?.notifyItemChanged(selPosition)
        })
        // Replaces both list references with the received lists cast to MutableList, then hands
        // them to the adapters via setList.
        mViewModel.recommendListLiveData.observe(this, Observer<RecommendListBean> {
            hotActionList = it.circleActivity as MutableList<CircleActionBean>
            hotCircleList = it.hotCircleList as MutableList<MyCircleBean>
            hotActionAdapter?.setList(hotActionList)
            hotCircleAdapter?.setList(hotCircleList)
        })
    }

    /**
     * Cancelling the remark dialog does nothing extra; outside touches are turned off for that
     * dialog.
     */
    private object NoOpCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
        }
    }
}
