/*
 * Lists the circles returned by the view model's getMyCircleList(1) and opens CircleDetailActivity
 * for the tapped one. Data flows one way: initData requests the list, myCircleLiveData delivers
 * it, and the observer appends it to circleList before giving that list to the adapter.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.HotCircleAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.modular_community_activity_join_circle.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class JoinCircleActivity: BaseVMActivity<CircleActionModel>() {
    private var createCircleAdapter: HotCircleAdapter?= null
    /**
     * Backing list read by the click listener to find the tapped item.
     */
    private var circleList = mutableListOf<MyCircleBean>()

    override fun getLayoutId(): Int = R.layout.modular_community_activity_join_circle

    override fun initView() {
        buildToolBar(JoinToolbarConfig)
        createCircleAdapter = HotCircleAdapter(circleList, 0)
        my_circle_recycler.adapter = createCircleAdapter
        my_circle_recycler.layoutManager = LinearLayoutManager(mContext)
        createCircleAdapter?.setOnItemClickListener { _, _, position ->
            if (circleList.size == 0) return@setOnItemClickListener
            val myCircleBean = circleList[position]
            // Passes 2 and the tapped item to the detail screen's start method.
            CircleDetailActivity.start(mContext,2,myCircleBean)
        }
    }

    override fun initData() {
        mViewModel.getMyCircleList(1)
    }

    override fun startObserve() {
        mViewModel.myCircleLiveData.observe(this, Observer {
            // Appends rather than replaces, so a second emission is added after the first. setList
            // then gives the adapter the whole accumulated list.
            circleList.addAll(it)
            createCircleAdapter?.setList(circleList)
        })
    }

    object JoinToolbarConfig: Function1<ToolBarBuild, Unit> {
        override fun invoke(toolBar: ToolBarBuild) {
            toolBar.apply {
                title = "我加入的圈子"
            }
        }
    }

    override fun initVM(): CircleActionModel =getViewModel(CircleActionModel::class)
}
