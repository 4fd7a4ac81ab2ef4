/*
 * Lets the user pick someone to mention and hands that user back to the calling screen. Users come
 * from EditorViewModel's userList LiveData, which the refresh gesture and the first load trigger.
 * Each list that arrives is kept in editorAtUserBeanList. The search box filters that cache
 * locally instead of asking the view model again. Tapping a row puts its bean in the result intent
 * and closes the activity.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean
import com.cynelin.cosmetology.modular_community.editor.model.EditorViewModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.adapter.AtUserAdapter
import kotlinx.android.synthetic.main.modular_community_acitivty_community_editor_at_user.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AtUserActivity : BaseVMActivity<EditorViewModel>() {
    var atUserAdapter: AtUserAdapter? = null
    /**
     * Unfiltered cache of the loaded users. Search filters this list rather than the adapter's
     * rows, so clearing the search text brings back the full list.
     */
    var editorAtUserBeanList = mutableListOf<EditorAtUserBean>()
    /**
     * Set to true before each refresh. The next list that arrives then clears the cache before
     * adding to it, instead of appending to old entries.
     */
    var isRefresh = true

    companion object {
        /**
         * Result code the caller checks. The chosen bean travels under the "user" extra.
         */
        const val RESULT_CODE_AT_USER = 777
    }

    override fun initVM(): EditorViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_acitivty_community_editor_at_user
    }

    override fun initView() {
        buildToolBar { title = "提醒谁看" }
        searchRt.setHintTextColor(Color.parseColor("#D3D3D3"))
        atUserAdapter = AtUserAdapter(ArrayList())
        editorAtUserRl.adapter = atUserAdapter
        editorAtUserRl.layoutManager = LinearLayoutManager(this)
        editorAtUserRl.itemPadding(topPadding = 10, topMargin = 20, bottomMargin = 20)
        atUserAdapter?.apply {
            setOnItemClickListener { _, _, position ->
                val intent=Intent()
                // Reads the tapped row from the adapter's current data. After a search that data
                // is the filtered list, so the position matches the row the user sees.
                intent.putExtra("user",atUserAdapter!!.data[position])
                setResult(RESULT_CODE_AT_USER,intent)
                finish()
            }
        }
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            isRefresh = true
            mViewModel.refreshUserList()
        }
        smartRefreshLayout.setOnLoadMoreListener { mViewModel.getAtUserList() }
        searchRt.textWatcher {
            setAfterTextChangedListener {
                //模糊搜索的内容
                val search = editorAtUserBeanList.toMutableList()
                if (it.isNullOrEmpty()) atUserAdapter?.setList(search)
                else {
                    //存放查询结果
                    val res: MutableList<EditorAtUserBean> = mutableListOf()
                    //逐个判断元素是否包含关键字
                    for (model in search) {
                        val name = model.followNick
                        if (name != null && !TextUtils.isEmpty(name)) {
                            // Matching is a case-insensitive substring test: typing "an" keeps
                            // both "Anna" and "JOAN". Users whose followNick is null or empty
                            // never match.
                            if (name.toUpperCase()
                                    .contains(it.toString().toUpperCase())
                            ) res.add(model)
                        }
                    }
                    atUserAdapter?.setList(res)
                }
            }
        }
    }

    override fun initData() {
        // The loading view is dismissed when the first list arrives in startObserve.
        showContentLoading()
        mViewModel.refreshUserList()
    }

    override fun startObserve() {
        mViewModel.userList.observe(this, Observer {
            dismissContentLoading()
            smartRefreshLayout.finishRefresh()
            if (isRefresh) {
                editorAtUserBeanList.clear()
                isRefresh = false
            }
            // On an empty result the cache stays cleared and the empty view is shown.
            if (it != null&&!it.isNullOrEmpty()) {
                editorAtUserBeanList.addAll(it)
                atUserAdapter?.setList(it)
            } else {
                showEmptyView()
            }
        })
    }

}
