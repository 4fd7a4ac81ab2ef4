/*
 * Shows one circle activity's details and lets the user sign up for it, cancel, edit it, open its
 * map or call its admin. In mode 0 it fills the image banner from JSON extras and hides both
 * sign-up buttons; in any other mode it loads the detail through CircleActionModel and the
 * observers in initData fill the banner and text fields. initView reads the mode and id from the
 * intent, sizes the toolbar and banner and wires every click. The scroll listener then swaps
 * between the normal and the sliding toolbar whenever the scroll crosses slideHeight, and updates
 * the status bar to match.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BannerHelper
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.ConvenientBanner
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.dialog.CircleActionDialog
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleImagesAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.HeadThreeAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements NestedScrollView.OnScrollChangeListener itself so that initView can register the
 * activity as the scroll listener of the scrollLayout view.
 */
class ActionDetailActivity : BaseVMActivity<CircleActionModel>(), NestedScrollView.OnScrollChangeListener {

    companion object {
        /**
         * A null context makes this a silent no-op. activityType 0 skips the network load in
         * startObserve and reads the "actionData" and "imageList" extras, which this method does
         * not put, so preview callers must build their own intent.
         */
        fun start(context: Context?, actionId: Int?,activityType: Int) {
            if (context != null) {
                val intent = Intent(context, ActionDetailActivity::class.java)
                intent.putExtra("actionId", actionId)//活动id
                intent.putExtra("activityType", activityType)//查看或者编辑
                context.startActivity(intent)
            }
        }
    }
    private var headAdapter: HeadThreeAdapter? = null
    private var titleHeight: Int = 0
    private var statusBarHeight: Int = 0
    /**
     * Scroll threshold in pixels, set to 228dp in initView; at density 3 it is 684px.
     */
    private var slideHeight: Int = 0
    var actionId: Int? = null
    var actionDetailBean: ActionDetailBean? = null
    var circleActionDialog: CircleActionDialog? = null
    private var circleImageAdapter: CircleImagesAdapter? = null
    /**
     * Not assigned anywhere in this class, so initView builds the photo adapter only if something
     * else sets it first.
     */
    private var photoList: MutableList<CircleActionBean.PublicityImage>? = null
    private var headList: MutableList<String> = mutableListOf()
    /**
     * Defaults to 1, the loading mode; 0 means preview, and initView overwrites the value from the
     * intent.
     */
    private var activityType: Int = 1
    private var imageList: ArrayList<EditorPostBean> = ArrayList()
    /**
     * 使用ImmersionBar设置状态栏
     */
    private fun setTitleBar(isNormal: Boolean) {
        // A white status bar gets dark icons and a transparent one gets light icons, so the font
        // flag always equals isNormal.
        mImmersionBar!!.statusBarDarkFont(isNormal)
        // true is the state while scrolled above slideHeight (white bar, dark icons); false is the
        // state past it (transparent bar, light icons).
        if (isNormal) {
            mImmersionBar?.statusBarColor(R.color.colorWhite)
            LogUtils.eTag("setTitleBar", "设置白色状态栏")
        } else {
            mImmersionBar?.statusBarColor(R.color.transparent)
            LogUtils.eTag("setTitleBar", "设置透明状态栏")
        }
        // ImmersionBar settings take effect only when init() is called, so it must come after the
        // colour and font calls.
        mImmersionBar?.init()
    }

    override fun initData() {
        //活动详情观察
        mViewModel.actionDetailLiveData.observe(this, Observer {
            // Closes the loading view that startObserve opened before requesting the detail.
            dismissContentLoading()
            val imageUrl: MutableList<Any?> = mutableListOf()
            // Each publicity image adds its aliOssPath in order, so a null image or path still
            // takes a banner slot as a null entry.
            it!!.publicityImageIds.forEach { imageList ->
                imageUrl.add(imageList?.aliOssPath)
            }
            findViewById<ConvenientBanner<Any>>(R.id.action_banner)
                .apply {
                    // The click listener does nothing, so tapping a banner page has no effect.
                    BannerHelper.initBanner(this, imageUrl, object : OnItemClickListener {
                        override fun onItemClick(position: Int) {
                        }
                    })
                }
            // Stored before setViewData because that method reads the field rather than taking a
            // parameter.
            actionDetailBean = it
            setViewData()
        })
        //错误观察
        mViewModel.errorLiveData.observe(this, Observer {
            showToast(it.showError ?: "")
            // After the toast the same id is requested again, so each error delivered here starts
            // another load.
            mViewModel.getActionDetail(actionId)//重新调接口
        })
        //报名成功观察
        mViewModel.successLiveData.observe(this, Observer {
            // The message text comes from the showError field even on success.
            showToast(it.showError ?: "")
        })
    }

    /**
     * 设置页面数据
     */
    fun setViewData() {
        //设置页面数据
        val bean: ActionDetailBean? = actionDetailBean
        // Each TextView takes the matching bean field; the address line joins province, city, area
        // and street in that order with no separator.
        findViewById<TextView>(R.id.action_title).apply {
            text = bean?.activityName
        }
        findViewById<TextView>(R.id.circle_name).apply {
            text = bean?.circleName
        }
        findViewById<TextView>(R.id.action_manager).apply {
            text = "活动管理员：" + bean?.adminName
        }
        findViewById<TextView>(R.id.action_address).apply {
            text = bean?.province + bean?.city + bean?.area + bean?.street
        }
        findViewById<TextView>(R.id.action_time).apply {
            text = bean?.startTime
        }
        findViewById<TextView>(R.id.action_join_time).apply {
            text = "报名截止时间：" + bean?.applyEndTime
        }
        findViewById<TextView>(R.id.action_explain).apply {
            text = bean?.activityContent
        }
        //隐藏和显示报名按钮
        when (bean?.isAdd) {
            // Any isAdd value other than 1 or 0 leaves the two buttons as they are. The
            // activityStatus block below runs afterwards and can override this, e.g. isAdd 1 with
            // status 2 ends with the join button shown as "已结束" and the applied button hidden.
            1 -> {
                //已报名
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        hide()
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        show()
                    }
            }
            0 -> {
                //选择加入
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        show()
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        hide()
                    }
            }

        }
        //活动状态
        when (bean?.activityStatus) {
            // Statuses 2, 4 and 5 relabel and disable the join button; 3 and 6 only toggle
            // visibility and do not restore its text or enabled state. Any other status leaves the
            // buttons as isAdd set them.
            2 -> {
                //已结束
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        show()
                        this.text = "已结束"
                        setTextColor(Color.WHITE)
                        isEnabled = false
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        hide()
                    }
            }
            3 -> {
                //报名中
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        show()
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        hide()
                    }
            }
            4 -> {
                //报名人数已满
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        show()
                        this.text = "报名人数已满"
                        setTextColor(Color.WHITE)
                        isEnabled = false
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        hide()
                    }
            }
            5 -> {
                //截止报名
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        show()
                        this.text = "已截止报名"
                        setTextColor(Color.WHITE)
                        isEnabled = false
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        hide()
                    }
            }
            6 -> {
                //已报名
                findViewById<TextView>(R.id.apply_join_action)
                    .apply {
                        hide()
                    }
                findViewById<TextView>(R.id.have_apply_btn)
                    .apply {
                        show()
                    }
            }
        }
    }

    /**
     * 展示编辑弹窗
     */
    fun showEditDialog() {
        // The dialog is built once and reused, while nick and mobile are refreshed from
        // UserInfoStore on every call.
        if (circleActionDialog == null) {
            circleActionDialog = CircleActionDialog(this)
        }
        circleActionDialog?.apply {
            nick = UserInfoStore.getUserInfo().nick
        }
        circleActionDialog?.apply {
            mobile = UserInfoStore.getUserInfo().mobile
        }
        circleActionDialog?.apply {
            // initDialog runs before show so the fields reach the dialog before it appears.
            initDialog(this@ActionDetailActivity)
        }
        circleActionDialog?.apply {
            show()
        }
        circleActionDialog?.apply {
            // Set after show, but before the user can tap confirm, so the latest listener is the
            // one that runs.
            listener = (object : CircleActionDialog.CircleActionDialogListener{
                override fun onConfirm(mNickName: String?, mPhone: String?) {
                    //执行报名操作
                    mViewModel.submitApply(actionId, mNickName, mPhone)
                    circleActionDialog?.dismiss()
                }
            })
        }
    }

    /**
     * 滑动view监听
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The check fires only on the event that crosses the threshold, not on every pixel. With
        // slideHeight 684, a move from 680 to 690 shows the sliding toolbar and the transparent
        // bar; a later move from 700 to 710 does nothing.
        if (scrollY >= slideHeight && oldScrollY < slideHeight) {
            findViewById<ConstraintLayout>(R.id.toolbar_normal).hide()
            // 改变标题栏的背景
            findViewById<ConstraintLayout>(R.id.toolbar_slide).show()
            setTitleBar(false)
        }
        // The reverse crossing, e.g. 690 to 680, restores the normal toolbar and the white bar.
        if (scrollY < slideHeight && oldScrollY >= slideHeight) {
            findViewById<ConstraintLayout>(R.id.toolbar_normal).show()
            findViewById<ConstraintLayout>(R.id.toolbar_slide).hide()
            setTitleBar(true)
        }
        LogUtils.eTag("actionDetail", "scrollX:" + scrollX + "scrollY:" + scrollY + "oldScrollX:" + oldScrollX + "oldScrollY:" + oldScrollY + "slideHeight:" + slideHeight)
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            // The base toolbar is turned off because the layout draws its own normal and sliding
            // toolbars.
            hasToolBar = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_circle_action
    }

    override fun initView() {
        if (intent != null) {
            // A missing extra gives mode 1 and id 0.
            activityType = intent.getIntExtra("activityType", 1)
            actionId = intent.getIntExtra("actionId", 0)
        }
        // Preview mode hides both sign-up buttons and never requests data, since startObserve
        // returns early.
        if (activityType == 0){
            findViewById<TextView>(R.id.apply_join_action)
                .apply {
                    hide()
                }
            findViewById<TextView>(R.id.have_apply_btn)
                .apply {
                    hide()
                }
            // Both objects are parsed from JSON strings in the intent; the image list type is
            // taken from the TypeToken because the element type is generic.
            actionDetailBean = GsonUtils.fromJson(intent.getStringExtra("actionData"), ActionDetailBean::class.java)
            imageList = GsonUtils.fromJson(intent.getStringExtra("imageList"), object: TypeToken<ArrayList<EditorPostBean?>?>(){}.type)
            val imageUrl: MutableList<Any?> = mutableListOf()
            // Each url is asserted non-null, so an entry without a url throws here.
            imageList.forEach { it ->
                imageUrl.add(it.url!!)
            }
            findViewById<ConvenientBanner<Any>>(R.id.action_banner)
                .apply {
                    BannerHelper.initBanner(this, imageUrl, object : OnItemClickListener {
                        override fun onItemClick(position: Int) {
                        }
                    })
                }

        }
        statusBarHeight = BarUtils.getStatusBarHeight() //获取状态栏高度
        titleHeight = BarUtils.getActionBarHeight() + statusBarHeight //状态栏与toolbar高度之和
        // At density 3 the toolbar swap happens after 228 × 3 = 684px of scroll.
        slideHeight = DensityUtils.dp2px(mContext, 228) //滑动超过该高度时切换标题栏
        //顶部toolbar距顶部高度
        findViewById<Toolbar>(R.id.action_toolbar)
            .apply {
                // The cast requires the toolbar's parent to be a RelativeLayout. A top margin
                // equal to the status bar height puts the toolbar below the bar, which can be
                // transparent.
                val layoutParams  = layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(0, statusBarHeight, 0, 0)
                findViewById<Toolbar>(R.id.action_toolbar).apply {
                    setLayoutParams(layoutParams)
                }
            }
        //设置banner页面高度占满屏幕
        val bannerHeight = ScreenUtils.getScreenWidth(this)
        // The banner is made square: its height is the screen width.
        findViewById<ConvenientBanner<Any>>(R.id.action_banner).run {
            layoutParams.height = bannerHeight
        }
        findViewById<ConvenientBanner<Any>>(R.id.action_banner).run {
            // Assigning the layout params back to the view makes it apply the new height.
            layoutParams = layoutParams
        }
        //设置banner页面偏移
        findViewById<ConvenientBanner<Any>>(R.id.action_banner).run {
            // With a width of 1080px at density 3, the offset is 1080 − 591 = 489px.
            setPageOffset(bannerHeight-DensityUtils.dp2px(mContext, 197))
        }
        // mImmersionBar must already be non-null here. The page starts in the normal state (white
        // bar, dark icons) to match a scroll position of 0.
        mImmersionBar!!.reset().statusBarDarkFont(true)
        mImmersionBar?.statusBarColor(R.color.colorWhite)?.init()
        //初始化适配器
        headAdapter = HeadThreeAdapter(headList)
        findViewById<RecyclerView>(R.id.head_image_recycler)
            .apply {
                adapter = headAdapter
            }
        LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }.let {
            findViewById<RecyclerView>(R.id.head_image_recycler)
                .layoutManager = it
        }
        //添加数据
        headList.add("https://img.example/1.jpg")
        headList.add("https://img.example/1.jpg")
        headList.add("https://img.example/1.jpg")
        // Passes the three entries just added to the adapter.
        headAdapter?.setList(headList)
        //滑动view监听
        findViewById<NestedScrollView>(R.id.scrollLayout).setOnScrollChangeListener(this)
        //编辑按钮
        findViewById<ImageView>(R.id.edit_circle).setOnClick {
            // Hands the current bean to EditActionActivity as JSON under the same "actionData" key
            // that preview mode reads.
            val jsonString = GsonUtils.toJson(actionDetailBean)
            val intent = Intent(mContext, EditActionActivity::class.java)
            intent.putExtra("actionData",jsonString)
            startActivity(intent)
        }
        //定位按钮
        findViewById<ImageView>(R.id.action_address_location).setOnClick {
            val intent = Intent(mContext, ActionMapActivity::class.java)
            val bean = actionDetailBean
            // The coordinates come from the loaded bean; before data arrives the bean is null and
            // these extras are null.
            intent.putExtra("latitude", bean?.lat?.toDouble())
            intent.putExtra("longitude", bean?.lgt?.toDouble())
            intent.putExtra("address", bean?.province+bean?.city+bean?.area+bean?.street)
            startActivity(intent)
        }
        //加入活动
        findViewById<TextView>(R.id.apply_join_action).setOnClick {
            //弹出加入圈子
            showEditDialog()
        }
        //取消报名
        findViewById<TextView>(R.id.have_apply_btn).setOnClick {
          // Only confirming calls cancelApply for the current id; cancelling only closes the
          // dialog.
          NormalDialogFragment.show(content = "您确定不参与活动了", confirmText = "不参与了",cancelText = "取消",
              fragmentManager = supportFragmentManager,
              onConfirm = { mViewModel.cancelApply(actionId) },
              onCancel = {})
        }
        //点击返回按钮
        findViewById<ImageView>(R.id.im_back)
            .setOnClick {
                finish()
            }
        //点击返回按钮
        findViewById<ImageView>(R.id.im_back_slide)
            .setOnClick {
                finish()
            }
        //拨打电话
        findViewById<ImageView>(R.id.action_phone).setOnClick {
            // ACTION_DIAL opens the dialer with the admin's number filled in; it does not place
            // the call.
            NormalDialogFragment.show(
                content = "是否拨打电话",
                confirmText = "拨打",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    val intent = Intent("android.intent.action.DIAL")
                    val data = Uri.parse("tel:" + actionDetailBean?.adminMobile)
                    intent.data = data
                    startActivity(intent)
                }
            )
        }
        //活动照片
        when(photoList != null){
            // With no photo list the adapter is null, so the photo RecyclerView shows nothing.
            true -> circleImageAdapter = CircleImagesAdapter(photoList!!)
            else -> circleImageAdapter = null
        }
        LinearLayoutManager(mContext).let {
            val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.action_photo_recycler)
            recyclerView.layoutManager = it
            recyclerView.adapter = circleImageAdapter
        }
        // The click handler is empty, so tapping this layout has no effect.
        findViewById<RelativeLayout>(R.id.manager_upload_layout).setOnClick {

        }
    }

    /**
     * Depends on activityType as initView set it from the intent.
     */
    override fun startObserve() {
        // Preview mode shows the local data only.
        if (activityType == 0) {
            return
        }
        // The loading view shown here is closed by the detail observer in initData.
        showContentLoading()
        mViewModel.getActionDetail(actionId)
    }

    override fun initVM(): CircleActionModel {
        // The view model is obtained through Koin's getViewModel.
        return getViewModel<CircleActionModel>()
    }
}
