/*
 * Shows a goods comment list: initView builds an adapter over commentList, attaches it to a
 * vertical RecyclerView and fills the header with fixed count and praise-rate text.
 */
package com.cynelin.cosmetology.pshop.goods.detail.fragment.child

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseFragment
import com.cynelin.cosmetology.bean.shop.GoodsComment
import com.cynelin.cosmetology.pshop.adapter.GoodsCommentAdapter

/**
 * @description: 商品评论页面
 */
class GoodsCommentFragment : BaseFragment() {

    /**
     * Starts empty and is handed to the adapter when it is built in initView.
     */
    private val commentList = mutableListOf<GoodsComment>()
    /**
     * Assigned only in initView, so reading it before that call throws.
     */
    private lateinit var adapter: GoodsCommentAdapter

    override fun getLayoutId(): Int {
        return R.layout.market_fragment_goods_comment
    }

    override fun initView() {

        adapter  = GoodsCommentAdapter(mContext, commentList, R.layout.market_item_of_goods_comment_list)
        requireView().findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycleView).adapter = adapter

        // The list is shown and the empty-comment text hidden without checking whether commentList
        // holds any items.
        requireView().findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEmptyComment).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycleView).visibility = View.VISIBLE

        // Fixed text, not derived from commentList's size.
        requireView().findViewById<TextView>(R.id.tvCommentCount).text = "用户点评(999)"
        requireView().findViewById<TextView>(R.id.tvPraiseRate).text = "好评率97.8%"
    }
}
