/*
 * Runs a community search screen: a search box above five tabbed result pages, each fragment built
 * with the same query and a type code as its arguments. initView reads the query and type from the
 * launching intent, fills the box, builds the pager and wires the back, clear and keyboard-search
 * actions. Submitting a non-blank query saves it to search history under the intent's type and
 * broadcasts it as "SEARCH_COMMUNITY_REFRESH" so the pages can reload. A "SEARCH_FRAGMENT_SWITCH"
 * event carrying an Int selects a tab.
 */
package com.cynelin.cosmetology.modular_community.search

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItem
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.*
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverChildFragment
import com.cynelin.cosmetology.modular_community.discover.fragment.TopicFragment
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_community.search.fragment.SearchAllFragment
import com.cynelin.cosmetology.modular_community.search.fragment.SearchUserFragment
import com.cynelin.cosmetology.modular_mall_export.bean.SearchHistoryUtils
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_community_activity_searchdeatil.*

@RouterUri(path = ["/ModuleCommunityRouteConstCommunitySearchActivity"])
class CommunitySearchActivity : BaseActivity() {
    // Tab titles by index 0 to 4, in the same order the pages are added in initView.
    private val titles = arrayOf("全部", "话题", "用户", "动态", "文章")
    var content: String? = ""
    private var inputText: String? = null
    // Filled from the intent in initView, with 0 when the extra is absent, and passed to the
    // history store on each search.
    private var type: Int? = null

    //标签的碎片
    private fun getFragmentPager(
        title: String,
        content: String?,
        type: Int,
        clazz: Class<out Fragment>
    ): FragmentPagerItem {
        // Fragments receive the query under "content" and the type code under "type" as their
        // arguments.
        val bundle = Bundle()
        bundle.putString("content", content)
        bundle.putInt("type", type)
        return FragmentPagerItem.of(title, clazz, bundle)
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build { hasToolBar = false }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_searchdeatil

    }

    override fun initView() {
        content = intent.getStringExtra("content")
        // A missing "type" extra gives 0, not null.
        type = intent.getIntExtra("type", 0)

        mEditSearch?.setText(content!!)
        mEditSearch?.hint = ""
        mShopCar?.gone()
        im_clear?.visible()
        val pages = FragmentPagerItems(mContext)
        pages.apply {
            add(
                getFragmentPager(
                    titles[0],
                    content,
                    CommunityType.SEARCH_ALL.type,
                    SearchAllFragment::class.java
                )
            )
            // Topic and user pages get -1 in place of a CommunityType code.
            add(getFragmentPager(titles[1], content, -1, TopicFragment::class.java))
            add(getFragmentPager(titles[2], content, -1, SearchUserFragment::class.java))
            add(
                getFragmentPager(
                    titles[3],
                    content,
                    CommunityType.SEARCH_ARTICLE.type,
                    DiscoverChildFragment::class.java
                )
            )
            add(
                getFragmentPager(
                    titles[4],
                    content,
                    CommunityType.SEARCH_DYNAMIC.type,
                    DiscoverChildFragment::class.java
                )
            )
        }
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // A limit of 5 with five pages keeps every page alive, so each one stays around to receive
        // the refresh broadcast.
        viewPager.offscreenPageLimit = 5
        smartTabLayout.setViewPager(viewPager)

        im_back.click {
            // Other screens are told the search is closing before this activity finishes.
            EventBusUtil.postEvent("SEARCH_FINISH")
            finish()
        }

        mEditSearch.textWatcher {
            var text: String? = null
            // Each edit first hides the clear icon; the after-change callback then shows it again
            // only if the latest text is non-empty.
            setOnTextChangedListener { s, _, _, _ ->
                text = s.toString()
                im_clear.gone()
            }
            setAfterTextChangedListener {
                if (text!!.isNotEmpty()) {
                    im_clear.visible()
                } else {
                    im_clear.gone()
                }
            }
        }
        im_clear.click {
            mEditSearch!!.text.clear()
            im_clear.gone()
            // Only the field and this property are reset; the pages keep the query they were
            // created with.
            content = ""
        }

        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to default handling.
        mEditSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(mEditSearch)
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("SEARCH_FRAGMENT_SWITCH").observe(this, Observer {
            // The payload is cast to Int and used as the tab index, so it must be 0 to 4.
            viewPager.currentItem = it as Int
        })
    }

    fun search() {
        val trim = mEditSearch.text.toString()
        // Rejects empty or spaces-only input: "  " becomes "" after space removal and shows the
        // toast, while "a b" passes and is sent untrimmed.
        if (!TextUtils.isEmpty(trim) && !TextUtils.isEmpty(trim.replace(" ", ""))) {
            SearchHistoryUtils().setType(type).saveContent(trim)
            inputText = trim
            EventBusUtil.postEvent("SEARCH_COMMUNITY_REFRESH", trim)
        } else {
            ToastUtils.show(this, "不能为空")
        }

    }
}
