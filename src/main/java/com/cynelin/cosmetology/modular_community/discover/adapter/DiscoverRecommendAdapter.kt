/*
 * Extends the discover-feed adapter with a hot-topic banner row and hides the publish time on
 * every other registered row type. convert lets the parent bind first and then overwrites parts of
 * the same row, so the parent's time and city settings are replaced here. Banner taps are routed
 * by topic type, either to a fixed route or through launch, which opens a web page, a product or
 * an article by type.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.text.TextUtils
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.util2.BannerHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.widget.ConvenientBanner
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher

class DiscoverRecommendAdapter(data: MutableList<DiscoverChildBean>) :
    DiscoverChildAdapter(data) {
    /**
     * Holds the banner view of the most recently bound banner row. It is replaced on each banner
     * bind and stays null until the first one.
     */
    var banner: ConvenientBanner<String>? = null

    /**
     * TYPE_BANNER gets its layout only in this subclass, which is why the parent convert has no
     * branch for it.
     */
    init {
        addItemType(
            DiscoverChildAdapter.TYPE_BANNER,
            R.layout.modular_community_item_discover_child_one
        )
    }

    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean) {
        // The parent binds first, so the statements below win over its values for item_time and
        // item_city.
        super.convert(holder, item)
        when (item.listType) {
            DiscoverChildAdapter.TYPE_BANNER -> {
                //banner
                val hotTopics = item.hotTopicList
                // With no hot topics the banner is not set up, and the banner field keeps its
                // earlier value.
                if (hotTopics == null || hotTopics.isEmpty()) {
                    return
                }
                // Each non-null topic adds localPicture when present and otherwise its picture
                // formatted as a string. Null entries add nothing.
                val urls: MutableList<Any> = ArrayList()
                for (i in item.hotTopicList!!.indices) {
                    if (item.hotTopicList!![i] != null) {
                        if (item.hotTopicList!![i]?.localPicture != null) {
                            urls.add(item.hotTopicList!![i]?.localPicture!!)
                        } else {
                            urls.add("${item.hotTopicList!![i]?.picture}")
                        }
                    }
                }
                // The banner view is taken from the holder being bound.
                banner = holder.getView(R.id.banner)
                BannerHelper.initBanner(
                    banner,
                    urls,
                    object : OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            // filterNotNull drops the same null entries skipped when building
                            // urls, so banner positions line up with topics. For [A, null, B],
                            // position 1 is B.
                            val topics = item.hotTopicList!!.filterNotNull()
                            if (position > topics.size - 1) {//下标越界时忽略
                                return
                            }
                            if (position < 0) {
                                return
                            }
                            val type = topics[position].type
                            val link = topics[position].link
                            val title = topics[position].title
                            when (type) {
                                // Type 4 always opens this fixed route and ignores link and title.
                                4 -> {
                                    RouterLaunch.open(
                                        context,
                                        "/ModuleH5RouteConstFaceSpaceHomeActivity"
                                    )
                                }
                                else -> {
                                    // Other types launch only when both link and title are
                                    // present.
                                    if (link != null && title != null) {
                                        launch(type!!, link, title)
                                    }
                                }
                            }
                        }
                    }
                )

            }
            DiscoverChildAdapter.TYPE_TOPIC_TEXT -> {
                holder.setVisible(R.id.item_time, false)
                //case 4文案式
                val desc = RandomUtils.toText(item.city)
                // An empty city falls back to "未知星球". setGone(false) then shows the view, even
                // though the parent hid it for an empty city.
                val city = if (TextUtils.isEmpty(desc)) "未知星球" else desc
                holder.setText(R.id.item_city, city)
                    .setGone(R.id.item_city, false)
            }
            DiscoverChildAdapter.TYPE_COVER_TITLE -> {
                holder.setVisible(R.id.item_time, false)
            }
            DiscoverChildAdapter.TYPE_TITLE_COVER -> {
                holder.setVisible(R.id.item_time, false)
            }
            DiscoverChildAdapter.TYPE_TITLE_TEXT -> {
                holder.setVisible(R.id.item_time, false)
            }
        }
    }

    /**
     * 跳转外链种类：1-H5，2-商城，3-文章
     */
    fun launch(type: Int, link: String, title: String) {
        // Types other than 1, 2 and 3 do nothing.
        when (type) {
            1 -> {
                WebActivity.start(context, link, title)
            }
            2 -> {
                ProductDetailLauncher.launchByCode(context, link)

            }
            3 -> {
                ArticleLauncher.launch(
                    context, hashMapOf(
                        "articleId" to link.toInt(),
                        "type" to 0,
                    )
                )
            }
        }
    }
}
