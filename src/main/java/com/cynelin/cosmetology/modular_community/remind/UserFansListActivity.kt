/*
 * Shows a user's follow and fans lists as two swipeable pages under a tab strip whose labels carry
 * counts. launch packs the user id, starting page, nickname and both counts into intent extras,
 * and initView reads them back, sets the toolbar title, builds the pager and selects the starting
 * page. The tab layout calls createTabView once per page to build each label from titles and the
 * counts. startLiveBusObserve later rewrites the first label from TabNum, which initView seeds
 * from followNum.
 */
package com.cynelin.cosmetology.modular_community.remind

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.remind.fragment.FansFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_community_activity_user_fans_list.*

@RouterUri(path = ["/ModuleCommunityRouteConstUserFansListActivity"])
class UserFansListActivity : BaseActivity() , SmartTabLayout.TabProvider {

    private var userId = 0
    var tabtitleTv: TextView? = null
    var index = 0
    var nick: String? = ""
    var fansNum: String? = ""
    var followNum: String? = ""
    var viewPagerTab: SmartTabLayout? = null
    // Order matches the pages: position 0 is the follow list and 1 the fans list, for both the
    // adapter and the tab labels.
    val titles = arrayOf("关注", "粉丝")
    var TabNum: Int? = 0

    companion object {
        /**
         * These keys must match the ones initView reads back.
         */
        fun launch(context: Context?, userId: Int, index: Int, nick: String, fansNum: String, followNum: String) {
            val params = HashMap<String, Any>()
            params["userId"] = userId
            params["index"] = index
            params["nick"] = nick
            params["fansNum"] = fansNum
            params["followNum"] = followNum
            IntentHelper.startActivity(context, UserFansListActivity::class.java, params)
        }
    }

    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
        val layout: Int  = R.layout.modular_community_layout_message_mark_item

        // The tab layout attaches the returned view itself, so it is inflated without attaching to
        // the container.
        val view = LayoutInflater.from(container?.context).inflate(layout, container, false)
        val redTv = view.findViewById<TextView>(R.id.notifyTv)
        // This field ends up holding only the most recently created tab's label.
        tabtitleTv = view.findViewById<TextView>(R.id.titleTv)
        // First tab shows the follow count, second the fans count
        tabtitleTv?.text = titles[position]+" "+ if(position == 0) followNum else fansNum
        return view
    }
    override fun getLayoutId(): Int = R.layout.modular_community_activity_user_fans_list

    override fun initView() {
        intent?.run {
            userId =getIntExtra("userId", 0)
            nick = getStringExtra("nick")
            fansNum = getStringExtra("fansNum")
            followNum = getStringExtra("followNum")
            index = getIntExtra("index", 0)
        }

        buildToolBar {
            // A null or empty nickname falls back to the fixed title.
            title = if (TextUtils.isEmpty(nick)) "消息" else nick
        }
        // Seeds the running count used by startLiveBusObserve, e.g. followNum "12" gives 12.
        TabNum = followNum?.toInt()
        val custom = LayoutInflater.from(this).inflate(R.layout.modular_community_layout_message_mark_tab, this.tab, false)
        tab.addView(custom)
        viewPagerTab = findViewById<View>(R.id.viewpagertab) as SmartTabLayout
        // Must be set before setViewPager, since the tabs are created when the pager is bound.
        viewPagerTab?.setCustomTabView(this)

        val adapter = FragmentPagersAdapter(supportFragmentManager, titles)
        viewPager.adapter = adapter

        // A limit of 2 keeps both pages alive while switching between them.
        viewPager.offscreenPageLimit = 2
        viewPagerTab?.setViewPager(viewPager)
        // index 0 opens the follow page, 1 the fans page.
        viewPager.currentItem = index
    }

    inner class FragmentPagersAdapter(fm: FragmentManager, private val titles: Array<String>) :
        FragmentStatePagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets the same userId; position tells FansFragment which list to load.
            return FansFragment.newInstance(position, userId)
        }


    }
    override fun startLiveBusObserve() {
        // Keeps the follow count on the first tab in sync when viewing one's own list
        LiveEventBus.get<Any>("FANS_LIST_FOLLOW_NUMB").observe(this, Observer<Any?> {
            // The event carries a Boolean, true for a new follow and false for an unfollow.
            val status = it as Boolean
            // Counts change only when the list belongs to the signed-in user.
            if (userId == UserInfoStore.getUserId()) {
                if (status) {
                    // With TabNum 12 and true, the first label becomes the follow title followed
                    // by 13.
                    TabNum = TabNum!! + 1
                    // The first tab is looked up again by index because tabtitleTv points at the
                    // last-created tab.
                    viewPagerTab?.getTabAt(0)?.findViewById<TextView>(R.id.titleTv)?.text = titles[0]+" "+TabNum
                } else {
                    TabNum = TabNum!! - 1
                    viewPagerTab?.getTabAt(0)?.findViewById<TextView>(R.id.titleTv)?.text = titles[0]+" "+TabNum
                }
            }
        })
    }

}
