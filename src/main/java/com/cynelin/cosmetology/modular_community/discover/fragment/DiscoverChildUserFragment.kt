/*
 * Shows one user's articles inside the discover section, building on the parent fragment's list,
 * view model and loading flow. newInstance packs the user id and the user-article type into the
 * arguments. Tapping an item's more button opens a menu whose delete, edit and share choices go to
 * the view model, the article editor or the share dialog. Delete results come back through the
 * observed deleteResult, which shows a toast and posts the result on the event bus.
 * Pull-to-refresh is off, and loading more is switched on once data arrives.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.DiscoverDataHelper
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverUserAdapter
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverChildModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.WriteArticleActivity
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DiscoverChildUserFragment : DiscoverChildFragment() {

    companion object {
        /**
         * Arguments are keyed "userId" and "type", and the type is always USER_ARTICLE_DYNAMIC for
         * this fragment.
         */
        fun newInstance(userId: Int): DiscoverChildUserFragment {
            val fragment = DiscoverChildUserFragment()

            val params = Bundle()
            params.putInt("userId", userId)
            params.putInt("type", CommunityType.USER_ARTICLE_DYNAMIC.type)
            fragment.arguments = params

            return fragment
        }
    }


    /**
     * Parent handling runs first. Only the more button is handled here, because initAdapter
     * registers only that child view.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.item_more -> {
                // The cast assumes every row in the adapter is a DiscoverChildBean.
                val bean = adapter.data[position] as DiscoverChildBean
                SelectDialog(mContext!!).apply {
                    // The menu items depend on the article's type and status.
                    show(
                        DiscoverDataHelper.buildActionMenu(
                            bean.type,
                            bean.status
                        ), object : SelectDialog.OnSelectListener {
                            override fun onSelect(seectBean: PickerItem) {
                                // Index 1 deletes, 2 opens the editor and 3 shares. Any other
                                // index leaves the dialog open, since dismiss is called only
                                // inside these branches.
                                when (seectBean.index) {
                                    1 -> {
                                        // The outcome of the delete arrives later through
                                        // deleteResult, which startObserve watches.
                                        mViewModel.deleteArticle(bean.articleId)
                                        dismiss()
                                    }
                                    2 -> {
                                        //编辑
                                        WriteArticleActivity.startWithArticle(this@DiscoverChildUserFragment.mContext, bean.articleId)
                                        dismiss()
                                    }
                                    3 -> {
                                        //分享
                                        val image = ShareImage(R.mipmap.ic_launcher)
                                        // For articleId 42 and userId 7 this gives BASE_H5_URL +
                                        // "#/article?articleId=42&userId=7".
                                        val url =
                                            AppConfig.BASE_H5_URL + "#/article?articleId=" + bean.articleId + "&userId=" + bean.userId
                                        val shareParamWebPage = ShareParamWebPage(bean.title, "", url)
                                        // The thumbnail is the app launcher icon, while the dialog
                                        // also receives the article cover, title and summary.
                                        shareParamWebPage.setThumb(image)
                                        // The cast requires mContext to be an Activity.
                                        ShareDialogHelper.show(
                                            this@DiscoverChildUserFragment.mContext as Activity,
                                            shareParamWebPage, false,
                                            bean.cover, bean.title, bean.articleSummary
                                        )
                                        dismiss()
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun initAdapter() {
        adapter = DiscoverUserAdapter(discoverList)
        adapter?.addChildClickViewIds(R.id.item_more)
        // requireView throws if the fragment has no view yet, so this must run after the view is
        // created.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
    }


    override fun setEmptyView() {
        showEmptyView()
    }

    /**
     * The null check keeps requireView from throwing when data arrives while there is no view. In
     * that case load-more stays unchanged and no refresh is requested.
     */
    override fun setData(data: Any?) {
        super.setData(data)
        if (view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .setEnableLoadMore(true)
            // The refresh uses the fragment's type field.
            mViewModel.refresh(type)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment itself is the lifecycle owner here. Each result, including a null one,
        // shows a toast and is posted under "DISCOVER_DELETE".
        mViewModel.deleteResult.observe(this,
            Observer { it: SuccessStatusBean? ->
                showToast("删除成功")
                EventBusUtil.postEvent("DISCOVER_DELETE", it)
            })
    }

    /**
     * Adds nothing to the parent's teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
