/*
 * Shows one circle's detail screen: a square header image with the circle's owner, name,
 * description and follower count, and a paged list of its activities below. The circle arrives as
 * a JSON extra through start and is decoded in initView. initView also picks which buttons appear
 * from the type extra, builds the adapter, and creates a RefreshViewBlock whose refresh and
 * load-more callbacks ask CircleActionModel for activities in the current actionOrder. Results
 * come back through ActionListObserver, which hands them to the RefreshViewBlock and toggles the
 * empty-state tip. initData starts the first load through that block, and scrolling past the
 * header swaps between two toolbars and two status bar styles.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleActionAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import kotlinx.android.synthetic.main.modular_community_activity_circle_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CircleDetailActivity : BaseVMActivity<CircleActionModel>(), NestedScrollView.OnScrollChangeListener,
    CircleActionAdapter.OnItemSelImageClick {
    private var titleHeight = 0
    /**
     * Used as the top margin of action_toolbar in initView.
     */
    private var statusBarHeight = 0
    /**
     * Scroll offset in pixels at which onScrollChange swaps the toolbars; set in initView from the
     * screen width.
     */
    private var slideHeight = 0

    /**
     * Decoded from the circleData extra in initView; because it is nullable, the id passed to the
     * model may be null too.
     */
    var circleData: MyCircleBean? = null
    /**
     * The same list instance is handed to both CircleActionAdapter and RefreshViewBlock.create.
     */
    private val circleActionList: MutableList<CircleActionBean> = ArrayList()
    private var circleActionAdapter: CircleActionAdapter? = null
    var refreshViewBlock: RefreshViewBlock<CircleActionBean>? = null
    /**
     * Chooses the layout variant in initView; 1 is used when the type extra is absent, and 0 also
     * makes initData skip getCircleInfo.
     */
    private var activityType = 1

    var actionOrder = 1 //0热门 1最新

    companion object {
        /**
         * Serializes circleData to a JSON string extra so initView can rebuild it with
         * GsonUtils.fromJson; a null context starts nothing.
         */
        fun start(mContext: Context?, type: Int, circleData: MyCircleBean) {
            mContext?.let {
                val intent = Intent(it, CircleDetailActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("circleData", GsonUtils.toJson(circleData))
                it.startActivity(intent)
            }
        }
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            hasToolBar = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_circle_detail
    }

    override fun initView() {

        if (intent != null) {
            activityType = intent.getIntExtra("type", 1)
            circleData = GsonUtils.fromJson(intent.getStringExtra("circleData"), MyCircleBean::class.java)
        }

        circle_top_pic.let {
            ImageLoader.loadCenterCropImage(it, circleData?.imageUrl)
        }
        circle_manager.text = "圈主：${circleData?.nick}"
        circle_name.text = circleData?.circleName
        circle_info.text = circleData?.content
        circle_number.text = circleData?.numbering.toString() + " 粉丝"

        statusBarHeight = BarUtils.getStatusBarHeight()
        titleHeight = BarUtils.getActionBarHeight() + statusBarHeight

        // Type 0 offers creation instead of editing and sharing, type 1 adds the create-activity
        // button, and type 2 hides the data and edit entries and shows the member status button
        // filled in by setViewStatus; any other value keeps the layout's default visibility.
        when (activityType) {
            0 -> {
                edit_share_layout1.hide()
                edit_share_layout2.hide()

                create_circle_btn1.show()
                create_circle_btn2.show()

                circle_add_action.hide()

                action_tip.text = "圈子创建之后可在此处新建活动"
            }
            1 -> {
                edit_share_layout1.show()
                edit_share_layout2.show()

                circle_add_action.show()

                create_circle_btn1.hide()
                create_circle_btn2.hide()
            }
            2 -> {
                edit_share_layout1.show()
                edit_share_layout2.show()

                circle_add_action.hide()

                circle_data.hide()
                circle_data2.hide()
                edit_circle.hide()
                edit_circle_slide.hide()

                create_circle_btn1.hide()
                create_circle_btn2.hide()

                member_status_layout.show()
                setViewStatus()
            }
        }

        // The adapter also receives activityType and this activity as its OnItemSelImageClick
        // listener.
        circleActionAdapter = CircleActionAdapter(circleActionList, activityType, this)
        circle_action_recycler.adapter = circleActionAdapter
        //设置layoutManager
        circle_action_recycler.layoutManager = LinearLayoutManager(mContext)

        // The first lambda runs on refresh and the second on load more; both read actionOrder at
        // call time, so switching tabs and then refreshing reloads in the new order.
        refreshViewBlock = RefreshViewBlock.create(this, circle_action_refresh, circleActionList, circleActionAdapter, {
            mViewModel.refreshCircleActions(actionOrder, circleData?.id)
        }, {
            mViewModel.loadMoreCircleActions(actionOrder, circleData?.id)
        })

        mImmersionBar!!.reset()
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorWhite)
            .init()

        // Pushes the toolbar down by the status bar height so it is not drawn under the status
        // bar.
        val params = action_toolbar.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, statusBarHeight, 0, 0)
        action_toolbar.layoutParams = params

        //控制图片大小
        val lp = circle_top_pic.layoutParams
        val screenWidth = ScreenUtils.getScreenWidth(this)
        // The header is square, screenWidth tall, and the toolbar swap happens 53dp before its
        // bottom; for example, a width of 1080px at density 3 gives 1080 - 159 = 921px.
        slideHeight = screenWidth - DensityUtils.dp2px(mContext, 53)
        lp.height = screenWidth

        circle_top_pic.layoutParams = lp

        slide_layout.setOnScrollChangeListener(this)

        //圈子详情编辑
        edit_circle.click {
            startActivity(Intent(mContext, EditCircleActivity::class.java))
        }

        //圈子创建活动
        circle_add_action.click {
            startActivity(Intent(mContext, CreateActionActivity::class.java).also {
                it.putExtra("circleName",circleData?.circleName)
                it.putExtra("circleId",circleData?.id)
            })
        }

        //热门活动点击
        hot_action.click {
            // Tapping the tab that is already selected does nothing, which avoids a duplicate
            // reload.
            if (actionOrder == 0) {
                return@click
            }
            actionOrder = 0
            hot_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            hot_action.setTextColor(resources.getColor(R.color.color_1C1C1F))
            time_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            time_action.setTextColor(resources.getColor(R.color.color_A6A6A6))

            // The loading shown here is dismissed in ActionListObserver when the new result
            // arrives.
            showLoading()
            refreshViewBlock?.refresh()
        }

        //最新活动点击
        time_action.click {
            // Mirrors the hot tab handler, with the two tab styles swapped.
            if (actionOrder == 1) {
                return@click
            }
            actionOrder = 1
            time_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            time_action.setTextColor(resources.getColor(R.color.color_1C1C1F))
            hot_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            hot_action.setTextColor(resources.getColor(R.color.color_A6A6A6))

            showLoading()
            refreshViewBlock?.refresh()
        }

        circle_member_layout.click {
            val intent = Intent(mContext, CircleMemberActivity::class.java)
            intent.putExtra("circleId",circleData?.id)
            startActivity(intent)
        }

        circle_data.click {
            val intent = Intent(mContext, CircleDataActivity::class.java)
            intent.putExtra("circleId",circleData?.id)
            startActivity(intent)
        }

    }

    private fun setViewStatus() {
        // Statuses 1 and 3 show as joined and 2 and 4 as not joined; any other value leaves the
        // label as laid out.
        when (circleData?.memberStatus) {
            0 -> {
                top_circle_status.text = "等待审核"
                top_circle_status.setTextColor(Color.WHITE)
                top_circle_status_image.setImageDrawable(mContext?.getDrawable(R.drawable.modular_community_hot_circle_examine))
            }
            1, 3 -> {
                top_circle_status.text = "已加入"
                top_circle_status.setTextColor(Color.WHITE)
                top_circle_status_image.setImageDrawable(mContext?.getDrawable(R.drawable.modular_community_hot_circle_have_join))
            }
            2, 4 -> {
                // A nonzero circleLimit labels the action as apply, and zero labels it as join.
                if (circleData?.circleLimit != 0) {
                    top_circle_status.text = "申请"
                } else {
                    top_circle_status.text = "加入"
                }
                top_circle_status_image.setImageDrawable(mContext?.getDrawable(R.drawable.modular_community_hot_circle_join))
                top_circle_status.setTextColor(Color.WHITE)
            }
        }

        member_status_layout.click {
            // The !! needs a non-null circle id at the moment the button is tapped.
            mViewModel.updateMemberStatus(circleData?.id!!)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun startObserve() {
        // ActionListObserver receives each page result for the activity list.
        mViewModel.circleActionListData.observe(this, ActionListObserver(this))
        // Only the owner label is refreshed from the fetched circle info.
        mViewModel.circleInfoData.observe(this, Observer {
            circle_manager.text = "圈主：${it.nick}"
        })
        mViewModel.quitCircleData.observe(this, Observer {
            showToast("退出成功")
        })
    }

    private class ActionListObserver(private val activity: CircleDetailActivity)
        : Observer<RefreshBaseBean<CircleActionBean>> {
        override fun onChanged(it: RefreshBaseBean<CircleActionBean>) {
            activity.dismissContentLoading()
            activity.dismissLoading()
            // Hides the empty-state tip as soon as any item arrives; the lambda passed to onResult
            // is what shows it again.
            if (it.list.size > 0) {
                activity.action_tip.hide()
            }
            activity.refreshViewBlock?.onResult(it) {
                activity.action_tip.show()
            }
        }
    }

    /**
     * Acts only when the offset crosses slideHeight, comparing the old and new offsets, so each
     * crossing toggles the toolbars and the status bar once rather than on every scroll event. For
     * example, with slideHeight 921, scrolling from 900 to 930 switches to the slide toolbar, and
     * scrolling from 930 to 950 does nothing.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        //上滑的时候
        if (scrollY >= slideHeight && oldScrollY < slideHeight) {
            toolbar_normal.hide()
            toolbar_slide.show()
            setTitleBar(false)
        }
        //下滑的时候
        if (scrollY < slideHeight && oldScrollY >= slideHeight) {
            toolbar_normal.show()
            toolbar_slide.hide()
            setTitleBar(true)
        }
    }

    //设置状态栏模式
    private fun setTitleBar(isNormal: Boolean) {
        // Uses dark status bar icons over the white bar in the normal state, and light ones over a
        // transparent bar once scrolled past the header; init applies the change.
        mImmersionBar!!.statusBarDarkFont(isNormal)

        if (!isNormal) {
            mImmersionBar?.statusBarColor(R.color.transparent)
            LogUtils.eTag("setTitleBar", "设置透明状态栏")
        } else {
            mImmersionBar?.statusBarColor(R.color.colorWhite)
            LogUtils.eTag("setTitleBar", "设置白色状态栏")
        }
        mImmersionBar?.init()

    }

    override fun onItemClick(position: Int) {
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }

    override fun initData() {
        // Type 0 fetches no circle info; every type then loads the first page through
        // refreshViewBlock, which is built in initView, and the call is skipped if the block is
        // still null.
        if (activityType != 0)
            mViewModel.getCircleInfo(circleData?.id)
        refreshViewBlock?.refresh()
    }

}
