/*
 * Shows search results for a keyword in two swipeable tabs, built by FragmentAdapter on a
 * ViewPager and linked to a SmartTabLayout. The keyword comes from the intent extra "content", and
 * extra "type" picks the first tab shown. A search submitted from the keyboard is saved to the
 * search history. The keyword is then posted on the EventBus under the community or shop event,
 * depending on which tab is selected. Clearing the box or changing tabs also posts the current
 * inputText, so the tab's content follows the text.
 */
package com.cynelin.cosmetology.pshop.search

import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import androidx.viewpager.widget.ViewPager

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.bodyfat.TitleBean
import com.cynelin.cosmetology.ktx.ext.clickThrottle
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.ktx.ext.listener.addKtxTextWatcher
import com.cynelin.cosmetology.pshop.adapter.FragmentAdapter
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.SearchHistoryHelper
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_searchdeatil.*

class SearchDeatilActivity : BaseActivity() {

    // Index of the selected page, kept by onPageSelected so submitSearch knows which event to
    // post.
    var tabIndex = 0
    var searchKeyword: String? = null
    var type: Int? = null
    var inputText: String? = ""

    private fun showEmptyToast() {
        ToastUtil.show(this,"不能为空")
    }

    override fun initView() {
        inputText = intent.getStringExtra("content")
        type = intent.getIntExtra("type", 0)

        // The intent must carry "content", or this non-null assertion throws.
        mEditSearch?.setText(inputText!!)
        mShopCar.gone()
        im_clear.visible()

        viewPager!!.adapter = FragmentAdapter(
            supportFragmentManager,
            getTabTitles(),
            inputText
        )
        smartTabLayout!!.setViewPager(viewPager)
        // A type of 1 opens on the second tab; any other value, including the default 0, opens on
        // the first.
        if (type == 1) {
            viewPager!!.currentItem = 1
        } else {
            viewPager!!.currentItem = 0
        }

        im_back.clickThrottle {
            finish()
        }

        //搜索框输入监听
        mEditSearch.addKtxTextWatcher {
            var text: String? = null
            onTextChanged { s, _, _, _ ->
                text = s.toString()
                // Hides the clear icon on every edit; afterTextChanged shows it again if text
                // remains.
                im_clear.gone()
            }
            afterTextChanged {
                // text is assigned in onTextChanged, which runs before afterTextChanged for each
                // edit, so it is set here.
                if (text?.isNotEmpty()!!) {
                    im_clear.visible()
                } else {
                    im_clear.gone()
                }
            }
        }

        im_clear.clickThrottle {
            mEditSearch!!.text.clear()
            im_clear.gone()
            inputText = ""
            // An empty keyword is posted to both tabs, so each one is reset, not just the visible
            // one.
            EventBus.post(
                Event(
                    "EVENT_SEARCHE_COMMUNIYITY_SUCCESS",
                    inputText
                )
            )
            EventBus.post(
                Event(
                    "EVENT_SEARCHE_SHOP_SUCCESS",
                    inputText
                )
            )
        }


        mEditSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                inputText = mEditSearch.text.toString()
                if (TextUtils.isEmpty(inputText)) {
                    showEmptyToast()
                    // The action is consumed even when the box is empty, so the keyboard does not
                    // run its default action.
                    return@setOnEditorActionListener true
                }
                //历史搜索
                submitSearch(inputText)
                return@setOnEditorActionListener true
            }
            // Returning false for other IME actions leaves them to the default handling.
            return@setOnEditorActionListener false
        }

        viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tabIndex = position
                if (tabIndex == 0) {
                    // Reposts the current inputText to the newly shown tab. For example, after
                    // searching "x" on tab 0 and swiping to tab 1, the shop event receives "x".
                    EventBus.post(
                        Event(
                            "EVENT_SEARCHE_COMMUNIYITY_SUCCESS",
                            inputText
                        )
                    )
                } else {
                    EventBus.post(
                        Event(
                            "EVENT_SEARCHE_SHOP_SUCCESS",
                            inputText
                        )
                    )
                }
            }
        })
    }

    override fun isActionBar(): Boolean {
        return false
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    // Titles are in a fixed order: index 0 matches the community event and index 1 matches the
    // shop event.
    protected fun getTabTitles(): List<TitleBean> {
        val list = arrayListOf<TitleBean>()
        list.add(TitleBean("社区", searchKeyword))
        list.add(TitleBean("商城", searchKeyword))
        return list
    }

    fun submitSearch(q: String?) {
        // The query is saved to history before the event is posted, even if a tab rejects it.
        SearchHistoryHelper
            .getInstance(this, 10)
            .save(q)
        searchKeyword = q
        if (tabIndex == 0) {
            EventBus.post(
                Event(
                    "EVENT_SEARCHE_COMMUNIYITY_SUCCESS",
                    q
                )
            )
        } else {
            EventBus.post(
                Event(
                    "EVENT_SEARCHE_SHOP_SUCCESS",
                    q
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_searchdeatil
    }
}
