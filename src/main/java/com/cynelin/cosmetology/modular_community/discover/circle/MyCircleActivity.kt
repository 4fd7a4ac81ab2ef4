/*
 * Lists the circles the current user created and opens a circle's detail screen when a row is
 * tapped. One mutable list, circleList, is shared by the adapter and the observer. initView builds
 * the adapter over that list, initData asks the view model for the data, and each emission from
 * myCircleLiveData is appended to the list and pushed to the adapter.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.graphics.Color
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.CreateCircleAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import kotlinx.android.synthetic.main.modular_community_activity_my_circle.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 项目：COSMETOLOGY
 * 功能描述：我创建的圈子
 */
class MyCircleActivity : BaseVMActivity<CircleActionModel>() {
    private var createCircleAdapter: CreateCircleAdapter? = null
    /**
     * The same list instance is read by the click handler and filled by the observer, so positions
     * match the adapter's rows.
     */
    private var circleList: MutableList<MyCircleBean> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_my_circle
    }

    override fun initView() {
        buildToolBar {
            title = "我创建的圈子"
            addRightText("成员").setTextColor(Color.BLACK)
        }
        createCircleAdapter = CreateCircleAdapter(circleList)
        my_circle_recycler.adapter = createCircleAdapter
        my_circle_recycler.layoutManager = LinearLayoutManager(mContext)
        // Clicks map straight to circleList by adapter position.
        createCircleAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (circleList.size == 0) return@OnItemClickListener
            val myCircleBean = circleList[position]
            // Passes the fixed value 1 and the tapped bean to the detail screen.
            CircleDetailActivity.start(
                mContext,
                1,
                myCircleBean
            )
        })
    }

    override fun initData() {
        // Requests the created-circle list with argument 0; the result arrives through
        // myCircleLiveData.
        mViewModel.getMyCircleList(0)
    }

    override fun startObserve() {
        mViewModel.myCircleLiveData.observe(this, Observer { myCircleList ->
            circleList.addAll(myCircleList)
            // Rows are appended rather than replaced, so a second emission adds to the rows
            // already shown.
            createCircleAdapter?.setList(circleList)
        })
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }
}
