/*
 * Shows circle posts waiting for review next to a list of posts already approved, and lets the
 * user approve or reject the selected pending posts. Each list has its own RefreshViewBlock. Its
 * refresh and load-more callbacks ask InteractModel for join news, with second argument 1 for the
 * approved list and 0 for the pending list. initView wires up the adapters, the selection handlers
 * and the buttons. startObserve starts the first loads, and initData sends joinNewsData,
 * passedNewsData and reviewResult back into the blocks. Selection state is kept in each bean's
 * isSelect flag and in the counters selNum and totalNum, which the handlers update together with
 * the enabled state of the reject and pass buttons.
 */
package com.cynelin.cosmetology.modular_community.remind

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.CheckBox

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean
import com.cynelin.cosmetology.modular_community.remind.adapter.OverNewsAdapter
import com.cynelin.cosmetology.modular_community.remind.adapter.ReviewNewsAdapter
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock

import kotlinx.android.synthetic.main.modular_community_activity_review_list.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ReviewListActivity : BaseVMActivity<InteractModel>() {
    private var passNewsAdapter: OverNewsAdapter ?= null
    private var reviewNewsAdapter: ReviewNewsAdapter ?= null
    /**
     * Backing list shared by passNewsAdapter and passRefreshViewBlock, so both work on the same
     * entries.
     */
    private var passNewsList = mutableListOf<JoinNewsBean>()
    private var joinNewsList = mutableListOf<JoinNewsBean>()   //待审核动态数组
    /**
     * Holds the last tapped pending entry. Both the checkbox handler and the item click handler
     * overwrite it.
     */
    private var joinNewsBean: JoinNewsBean?= null
    /**
     * Set from joinNewsList.size whenever a non-empty page arrives. It is compared with selNum to
     * decide the state of the select-all box.
     */
    private var totalNum = 0    //待审核总数
    private var selNum = 0  //已选中数量
    private var refreshViewBlock: RefreshViewBlock<JoinNewsBean> ?= null
    private var passRefreshViewBlock: RefreshViewBlock<JoinNewsBean> ?= null

    override fun getLayoutId() = R.layout.modular_community_activity_review_list

    override fun initView() {
        buildToolBar {
            title = "审核"
            addRightText("已拒") {
                startActivity(Intent(mContext, RejectMembersActivity::class.java))
            }.setTextColor(Color.BLACK)
        }

        passNewsAdapter = OverNewsAdapter(passNewsList, 0)
        over_news_recycler.adapter = passNewsAdapter
        over_news_recycler.layoutManager = LinearLayoutManager(mContext)

        // Second argument 1 selects the approved list. Refresh and load-more differ only in which
        // view-model method they call.
        passRefreshViewBlock = RefreshViewBlock.create(this,pass_news_refresh,passNewsList,passNewsAdapter,{
            mViewModel.refreshJoinNews(0,1,null)
        },{
            mViewModel.loadMoreJoinNews(0,1,null)
        })

        reviewNewsAdapter = ReviewNewsAdapter(joinNewsList, news_all_check)
        review_news_recycler.adapter = reviewNewsAdapter
        review_news_recycler.layoutManager = LinearLayoutManager(mContext)
        // Same setup as the approved list, but with second argument 0 for pending posts.
        refreshViewBlock = RefreshViewBlock.create(this,smart_refresh,joinNewsList,reviewNewsAdapter,{
            mViewModel.refreshJoinNews(0,0,null)
        },{
            mViewModel.loadMoreJoinNews(0,0,null)
        })
        // Only taps on the check layout reach the child listener. Taps elsewhere on the row go to
        // the item click listener, which opens the detail page.
        reviewNewsAdapter?.addChildClickViewIds(R.id.check_news_layout)
        reviewNewsAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.check_news_layout) {
                // The tap lands on the surrounding layout, so the CheckBox is flipped by hand. The
                // new state is copied into the bean before the row is redrawn.
                var isChecked = !view.findViewById<CheckBox>(R.id.circle_news_check).isChecked
                view.findViewById<CheckBox>(R.id.circle_news_check).isChecked = isChecked
                joinNewsBean = joinNewsList[position]      //复选框改变动态的选中状态,复选框选中计数
                joinNewsBean?.isSelect = isChecked
                reviewNewsAdapter?.notifyItemChanged(position)
                if (isChecked) {
                    selNum += 1
                } else {
                    selNum -= 1
                }
                // Example: with totalNum 3, ticking the third entry makes selNum 3, so the
                // select-all box becomes checked. Unticking one entry drops selNum to 2 and clears
                // the box.
                news_all_check.isChecked =
                        selNum == totalNum           //判断是否全部选中,改变全选框状态

                if (selNum == 0) {
                    reject_btn.isEnabled =
                            false      //所有动态都未选中时,确认拒绝按钮和确认加入按钮都为禁用状态
                    reject_btn.setTextColor(Color.WHITE)
                    pass_btn.isEnabled = false
                } else {
                    reject_btn.isEnabled = true
                    reject_btn.setTextColor(resources.getColor(R.color.color_5B59DF))
                    pass_btn.isEnabled = true
                }
            }
        }

        reviewNewsAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
                // The whole bean is turned into JSON with GsonUtils and passed as the newsData
                // extra.
                joinNewsBean = joinNewsList[position]
                val jsonStr = GsonUtils.toJson(joinNewsBean)
                val intent = Intent(mContext, NewsDetailActivity::class.java)
                intent.putExtra(
                    "newsData",
                    jsonStr
                )
                startActivity(intent)
            }
        })
        all_check_layout.click {
            // Ticking sets selNum to totalNum. Unticking clears isSelect on every entry and resets
            // selNum to 0. Both branches then redraw the whole list.
            var isChecked = !news_all_check.isChecked
            news_all_check.isChecked = isChecked
            if (isChecked) {
                selNum = totalNum
                reject_btn.isEnabled = true
                reject_btn.setTextColor(resources.getColor(R.color.color_5B59DF))
                pass_btn.isEnabled =
                    true      //所有复选框选中时，选中数量变为待审核动态总数，确认拒绝按钮和确认加入按钮都为可用状态
                reviewNewsAdapter?.notifyDataSetChanged()
            } else {
                for (joinNewsBean in joinNewsList) {
                    joinNewsBean.isSelect = false
                }
                selNum = 0
                reject_btn.isEnabled = false
                reject_btn.setTextColor(Color.WHITE)
                pass_btn.isEnabled =
                    false      //所有复选框不选中时，选中数量为0，确认拒绝按钮和确认加入按钮都为禁用状态
                reviewNewsAdapter?.notifyDataSetChanged()
            }
        }

        reject_btn.click {
            // Status 2 rejects. With more than one selection, the id array goes in the first
            // parameter. Otherwise the single id from slot 0 goes in the second parameter.
            if (selNum > 1) {
                mViewModel.reviewCircleMember(getSelectIds(),null,2)        //拒绝请求
            }else{
                mViewModel.reviewCircleMember(null,getSelectIds()[0],2)
            }
        }

        pass_btn.click {
            // Same split as rejection, with status 1.
            if (selNum > 1) {
                mViewModel.reviewCircleMember(getSelectIds(),null,1)
            }else{
                mViewModel.reviewCircleMember(null,getSelectIds()[0],1)
            }
        }
    }

    override fun initData() {
        mViewModel.joinNewsData.observe(this, Observer {
            // onResult handles the page first. totalNum is then read from joinNewsList rather than
            // from the page, while review_num shows the total reported in the response.
            refreshViewBlock?.onResult(it) {}
            if (it.list.size > 0) {
                news_all_check.isChecked = true
                totalNum = joinNewsList.size
                selNum = totalNum
                review_num.text = "待审核数：${it.total}个"
            }else if (joinNewsList.isEmpty()){
                news_top_view.gone()
                pass_news_refresh.visible()
            }
        })
        mViewModel.passedNewsData.observe(this,Observer {
            passRefreshViewBlock?.onResult(it) {}
        })
        mViewModel.reviewResult.observe(this,Observer {
            // After an approve or reject call, only the pending list is reloaded.
            refreshViewBlock?.refresh()
        })
    }

    /**
     * Copies ids of flagged entries, in list order, into an array sized by selNum. Example: selNum
     * 2, with the second and third of three entries selected, gives [id2, id3]. If fewer entries
     * are flagged than selNum, the remaining slots stay null.
     */
    private fun getSelectIds():Array<Int?>{
        var idArr = arrayOfNulls<Int>(selNum)
        var index = 0
        for (bean in joinNewsList){
            if (bean.isSelect){
                idArr[index] = bean.id
                index++
            }
        }
        return idArr
    }

    override fun startObserve() {
        // Starts the first load of both lists. Results arrive through the observers registered in
        // initData.
        refreshViewBlock?.refresh()
        passRefreshViewBlock?.refresh()
    }

    override fun initVM(): InteractModel {
        return getViewModel()
    }
}
