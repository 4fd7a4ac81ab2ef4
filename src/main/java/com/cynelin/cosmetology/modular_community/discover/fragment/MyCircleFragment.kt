/*
 * Builds the circle home screen: circles the user created or joined, actions the user created or
 * joined, a paged list of hot actions, and one featured hot circle. The lists are wired to their
 * adapters and to a RefreshViewBlock in initView. After that, initData starts a refresh that asks
 * CircleActionModel for the home data. The observer in startObserve fills every section through
 * setViewData only while circleHomeData is null, so the section views are rebuilt only after a
 * refresh clears that field. Every emission, including later pages, passes its hot actions to the
 * refresh block.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.bean.CircleHomeBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleActionAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleHomeAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.HeadThreeAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.HotActionAdapter
import com.cynelin.cosmetology.modular_community.discover.circle.ActionDetailActivity
import com.cynelin.cosmetology.modular_community.discover.circle.CircleDetailActivity
import com.cynelin.cosmetology.modular_community.discover.circle.CreateCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.HotActionActivity
import com.cynelin.cosmetology.modular_community.discover.circle.HotCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.JoinCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.MyCircleActivity
import com.cynelin.cosmetology.modular_community.discover.circle.MyCreateActivity
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_community.dialog.CircleActionDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock

import kotlinx.android.synthetic.main.modular_community_fragment_my_circle.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Passes itself to both CircleActionAdapter instances as their OnItemSelImageClick callback. All
 * navigation is done with explicit Intents or the target activities' start helpers.
 */
class MyCircleFragment : BaseVMFragment<CircleActionModel>(), CircleActionAdapter.OnItemSelImageClick {
    private var createCircleAdapter: CircleHomeAdapter? = null
    private var joinCircleAdapter: CircleHomeAdapter? = null
    private var createActionAdapter: CircleActionAdapter? = null
    private var joinActionAdapter: CircleActionAdapter? = null
    private var hotActionAdapter: HotActionAdapter? = null
    private var actionImageList: MutableList<String>? = null
    /**
     * Also acts as the "already populated" flag. It is cleared by the refresh callback and set by
     * the first emission after it, so later page loads skip setViewData.
     */
    var circleHomeData: CircleHomeBean? = null
    /**
     * Stays null until initView runs, so an earlier initData call does nothing.
     */
    var refreshViewBlock: RefreshViewBlock<CircleActionBean>? = null
    /**
     * The first entry of hotCircleList. The hot_circle_detail click opens it, and does nothing
     * while this is null.
     */
    var hotCircleData: MyCircleBean? = null
    private var headThreeAdapter: HeadThreeAdapter? = null
    /**
     * The hot action whose status button was tapped last. showEditDialog's confirm handler sends
     * its id.
     */
    var circleActionBean: CircleActionBean? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_my_circle
    }

    override fun initData() {
        refreshViewBlock?.refresh()
    }

    /**
     * Created on the first showEditDialog call and reused after that. Only its fields and listener
     * are reset each time.
     */
    var inviteDialog: CircleActionDialog? = null
    var createCircleList: MutableList<MyCircleBean> = mutableListOf()
    var joinCircleList: MutableList<MyCircleBean> = mutableListOf()
    private var joinActionList: MutableList<CircleActionBean> = mutableListOf()
    var createActionList: MutableList<CircleActionBean> = mutableListOf()
    var hotActionList: MutableList<CircleActionBean> = mutableListOf()
    private var headList: MutableList<String> = mutableListOf()
    override fun initView() {
        val userInfo = UserInfoStore.getUserInfo()
        if (userInfo.baseUserCertificates?.isEmpty() == true) {

        }
        //创建的圈子
        val manager1 = LinearLayoutManager(mContext)
        // Each RecyclerView needs its own LayoutManager instance, so the two horizontal lists get
        // separate managers.
        manager1.orientation = LinearLayoutManager.HORIZONTAL
        val manager2 = LinearLayoutManager(mContext)
        manager2.orientation = LinearLayoutManager.HORIZONTAL

        create_circle_recycler.apply {
            layoutManager = manager1
            createCircleAdapter = CircleHomeAdapter(createCircleList)
            adapter = createCircleAdapter
        }
        //加入的圈子
        join_circle_recycler.apply {
            layoutManager = manager2
            joinCircleAdapter = CircleHomeAdapter(joinCircleList)
            adapter = joinCircleAdapter
        }

        //创建的活动
        createActionAdapter = CircleActionAdapter(createActionList, 0, this)
        create_action_recycler.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = createActionAdapter
        }
        // The lookup reads the createActionList field at click time. setViewData points that field
        // at the same list it hands to setList, so the positions match what is shown.
        createActionAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val actionBean = createActionList[position]
            // The detail page is opened with 1 for created actions. Joined and hot actions use 2.
            ActionDetailActivity.start(mContext, actionBean.id, 1)
        }
        //加入的活动
        joinActionAdapter = CircleActionAdapter(joinActionList, 1, this)
        join_action_recycler.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = joinActionAdapter
        }
        joinActionAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val actionBean = joinActionList[position]
            ActionDetailActivity.start(mContext, actionBean.id, 2)
        }
        //热门活动
        hotActionAdapter = HotActionAdapter(hotActionList)
        hot_action_recycler.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = hotActionAdapter
            itemPadding(0, 0, 0, 0, 0, 20)
        }
        hotActionAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val actionBean = hotActionList[position]
            ActionDetailActivity.start(mContext, actionBean.id, 2)
        }
        //三个头像 图片
        headThreeAdapter = HeadThreeAdapter(headList)
        head_image_recycler.apply {
            adapter = headThreeAdapter
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = manager
        }

        // The initial callback requests the home data and clears circleHomeData, so the next
        // emission rebuilds every section. The next-page callback requests more. Results from both
        // arrive through circleHomeLiveData in startObserve.
        refreshViewBlock = RefreshViewBlock.create(this, smart_refresh,//刷新视图
                hotActionList,//数据源
                hotActionAdapter,//adapter
                {
                    mViewModel.loadCircleHome()
                    circleHomeData = null
                },//初始化回调
                { mViewModel.loadMoreCircles() }//下一页回调
        )

        createCircleAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val myCircleBean = createCircleList[position]
            // Any type other than 1 opens the create screen. This includes the type -1 "创建更多"
            // entry that setViewData appends to the end of the list.
            if (myCircleBean.type != 1) {//-1创建更多
                CreateCircleActivity.start(mContext, 0)
            } else {//  创建圈子列表
                CircleDetailActivity.start(mContext, 1, myCircleBean)
            }
        }
        joinCircleAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val myCircleBean = joinCircleList[position]
            //加入的圈子 跳转至页面 status固定
            myCircleBean.memberStatus = 3
            CircleDetailActivity.start(mContext, 2, myCircleBean)
        }
        // Registering the view id lets the child-click listener below receive taps on the status
        // view.
        hotActionAdapter?.addChildClickViewIds(R.id.hot_action_status)
        hotActionAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped bean is saved before the dialog opens, because the dialog's confirm
                // callback reads it later.
                circleActionBean = hotActionList[position]
                when (view.id) {
                    R.id.hot_action_status -> {
                        showEditDialog()
                    }
                    else -> {
                    }
                }
            }
        })
        hot_circle_layout.onClick {
            startActivity(Intent(mContext, HotCircleActivity::class.java))
        }

        hot_action_layout.onClick {
            startActivity(Intent(mContext, HotActionActivity::class.java))
        }

        my_circle_layout.onClick {
            startActivity(Intent(mContext, MyCircleActivity::class.java))
        }

        my_circle_join_layout.onClick {
            startActivity(Intent(mContext, JoinCircleActivity::class.java))
        }

        // MyCreateActivity is reused for several entries. The "circleType" extra is 0 for the
        // create entries and 1 for the join entries.
        my_create.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 0)
            startActivity(intent)
        }

        my_join.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 1)
            startActivity(intent)
        }

        join_action_layout.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 0)
            startActivity(intent)
        }

        create_action_layout.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 0)
            startActivity(intent)
        }
        join_action_layout.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 1)
            startActivity(intent)
        }

        hot_circle_ll.onClick {
            startActivity(Intent(mContext, HotCircleActivity::class.java))
        }

        me_circle_ll.onClick {
            val intent = Intent(mContext, MyCreateActivity::class.java)
            intent.putExtra("circleType", 0)
            startActivity(intent)
        }

        hot_circle_detail.onClick {
            hotCircleData?.let {
                CircleDetailActivity.start(mContext, 2, it)
            }
        }
    }

    override fun onPageClick() {
        super.onPageClick()
    }

    /**
     * Replaces each list field with the matching list from circleHomeData and pushes it to its
     * adapter. Each non-empty section has its layout shown and circle_top_view hidden. Views are
     * only ever shown here, never hidden again, so a section stays visible after a later refresh
     * returns it empty.
     */
    private fun setViewData() {
        createCircleList = circleHomeData?.createCircleList as MutableList<MyCircleBean>
        if (!createCircleList.isNullOrEmpty() && createCircleList.size > 0) {
            sel_circle_ll.show()
            my_circle_layout.show()
            circle_top_view.hide()
            // A trailing placeholder with type -1 is added. For example, two created circles
            // display as three items, and the third, labelled "创建更多", opens CreateCircleActivity.
            val bean = MyCircleBean()
            bean.type = -1
            bean.circleName = "创建更多"
            createCircleList.add(bean)
        }
        createCircleAdapter?.setList(createCircleList)
        joinCircleList = circleHomeData?.addCircleList as MutableList<MyCircleBean>
        if (!joinCircleList.isNullOrEmpty() && joinCircleList.size > 0) {
            sel_circle_ll.show()
            my_circle_join_layout.show()
            circle_top_view.hide()
            // The joined list gets the same kind of type -1 placeholder, labelled "加入更多". The join
            // click listener does not check type.
            val bean = MyCircleBean()
            bean.type = -1
            bean.circleName = "加入更多"
            joinCircleList.add(bean)
        }
        joinCircleAdapter?.setList(joinCircleList)
        createActionList = circleHomeData?.createCircleActivityList as MutableList<CircleActionBean>
        if (!createActionList.isNullOrEmpty() && createActionList.size > 0) {
            sel_circle_ll.show()
            create_action_layout.show()
            circle_top_view.hide()
        }
        createActionAdapter?.setList(createActionList)
        joinActionList = circleHomeData?.addCircleActivityList as MutableList<CircleActionBean>
        // Unlike the other sections, joined actions do not show sel_circle_ll.
        if (!joinActionList.isNullOrEmpty() && joinActionList.size > 0) {
            join_action_layout.show()
            circle_top_view.hide()
        }
        joinActionAdapter?.setList(joinActionList)
        // Only the first hot circle is featured. Its user images go to the three-avatar list.
        if (circleHomeData?.hotCircleList?.isNotEmpty() == true && circleHomeData?.hotCircleList!!.size > 0) {
            hot_circle_layout.show()
            hotCircleData = circleHomeData?.hotCircleList?.get(0)
            hot_circle_name.text = hotCircleData?.circleName
            hot_circle_info.text = hotCircleData?.content
            headThreeAdapter?.setList(hotCircleData?.userImageIds)
            // For example, a numbering of 12 displays as "已有12人加入".
            join_people_num.text = "已有" + hotCircleData?.numbering + "人加入"
        }
    }

    /**
     * Fills the dialog with the stored user's nick and mobile on every call, then initializes and
     * shows it. The listener is replaced each time. On confirm it sends the edited nick and mobile
     * for circleActionBean's id, then dismisses the dialog.
     */
    fun showEditDialog() {
        if (inviteDialog == null) {
            // mContext is force-unwrapped here, so this throws if the fragment has no context.
            inviteDialog = CircleActionDialog(mContext!!)
        }
        inviteDialog?.nick = UserInfoStore.getUserInfo().nick
        inviteDialog?.mobile = UserInfoStore.getUserInfo().mobile
        inviteDialog?.initDialog(mContext!!)
        inviteDialog?.show()
        inviteDialog?.listener = object : CircleActionDialog.CircleActionDialogListener {
            override fun onConfirm(nick: String?, mobile: String?) {
                mViewModel.editCircleAction(circleActionBean?.id, nick, mobile)
                inviteDialog?.dismiss()
            }
        }
    }

    override fun startObserve() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed.
        mViewModel.circleHomeLiveData.observe(this, Observer {
            if (circleHomeData == null) {
                circleHomeData = it
                setViewData()
            }
            // Hot actions are forwarded on every emission, whether or not setViewData ran. The
            // refresh block uses them to update hotActionList for both first loads and later
            // pages.
            refreshViewBlock?.onResult(it.hotCircleActivity) {}
        })
        mViewModel.toastLiveData.observe(this, Observer {
            showToast(it)
        })
    }
    override fun onItemClick(position: Int) {
    }

    /**
     * Koin's getViewModel resolves CircleActionModel scoped to this fragment.
     */
    override fun initVM(): CircleActionModel {
        return getViewModel()
    }
}
