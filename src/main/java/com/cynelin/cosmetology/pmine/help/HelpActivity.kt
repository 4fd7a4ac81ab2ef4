/*
 * Builds a help screen with two expandable question lists, one for body-fat topics and one for
 * pillow topics, each filled from a pair of string arrays holding titles and answers.
 * setupRecycler pairs the two arrays by index and installs a fresh adapter. A section with more
 * than four titles starts collapsed to its first four and shows a toggle that switches between the
 * short and full lists. The toggle label's text is the only record of which state is current, and
 * an arrow rotates to match. A separate row opens the dialer.
 */
package com.cynelin.cosmetology.pmine.help

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.visible
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class HelpActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_help
    }

    override fun initView() {
        titleTv?.text = "帮助中心"
        val fatTypeStr = resources.getStringArray(R.array.help_fat_type).toList()
        val fatTypeSubStr = resources.getStringArray(R.array.help_fat_type_sub).toList()
        // With more than four titles, for example six, the list starts with four groups and the
        // toggle row is revealed. The answers array is passed whole because only its first entries
        // are read.
        if (fatTypeStr.size > 4) {
            findViewById<FrameLayout>(R.id.fatMoreLayout).visible()
            setupRecycler(
                fatTypeStr.subList(0, 4),
                fatTypeSubStr,
                findViewById(R.id.fatRl)
            )

        } else {
            setupRecycler(fatTypeStr, fatTypeSubStr, findViewById(R.id.fatRl))
        }
        findViewById<FrameLayout>(R.id.fatMoreLayout).clickWithTrigger {
            //点击查看更多
            if (findViewById<TextView>(R.id.seeMoreFatTv).text == "收起") {
                setupRecycler(fatTypeStr.subList(0, 4),fatTypeSubStr, findViewById(R.id.fatRl))

                findViewById<TextView>(R.id.seeMoreFatTv).text = "点击查看更多"
                // The rotation runs from -180 back to 0 over 300 ms, the reverse of the expand
                // animation below.
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.fatArrow),
                    "rotation", -180f, 0f)
                    .setDuration(300)
                    .start()

            } else {
                setupRecycler(fatTypeStr,fatTypeSubStr, findViewById(R.id.fatRl))
                findViewById<TextView>(R.id.seeMoreFatTv).text = "收起"
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.fatArrow),
                    "rotation", 0f, -180f)
                    .setDuration(300)
                    .start()
            }
        }

        val pillowTypeStr = resources.getStringArray(R.array.help_pillow_type).toList()
        val pillowTypeSubStr = resources.getStringArray(R.array.help_pillow_type_sub).toList()
        if (pillowTypeStr.size > 4) {
            findViewById<FrameLayout>(R.id.pillowMoreLayout).visible()
            setupRecycler(
                pillowTypeStr.subList(0, 4),
                pillowTypeSubStr,
                findViewById(R.id.pillowRl)
            )
        } else {
            setupRecycler(pillowTypeStr, pillowTypeSubStr, findViewById(R.id.pillowRl))
        }

        // This is the same toggle as in the fat section, acting on the pillow list, its label and
        // its arrow.
        findViewById<FrameLayout>(R.id.pillowMoreLayout).clickWithTrigger {
            //点击查看更多
            if (findViewById<TextView>(R.id.seeMorePillowTv).text == "收起") {
                //收起
                setupRecycler(pillowTypeStr.subList(0, 4),pillowTypeSubStr, findViewById(R.id.pillowRl))
                findViewById<TextView>(R.id.seeMorePillowTv).text = "点击查看更多"
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.pillowArrow),
                    "rotation", -180f, 0f)
                    .setDuration(300)
                    .start()
            } else {
                setupRecycler(pillowTypeStr, pillowTypeSubStr,findViewById(R.id.pillowRl))
                findViewById<TextView>(R.id.seeMorePillowTv).text = "收起"
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.pillowArrow),
                    "rotation", 0f, -180f)
                    .setDuration(300)
                    .start()
            }
        }


        findViewById<FrameLayout>(R.id.serviceLayout).clickWithTrigger {
            //联系客服
            val intent = Intent(Intent.ACTION_DIAL)
            val data: Uri = Uri.parse("tel:0000-00000000")
            intent.data = data
            startActivity(intent)
        }
    }

    /**
     * Each call rebuilds the groups and replaces both the layout manager and the adapter, so every
     * toggle redraws the list from scratch. list1 must have at least as many entries as list,
     * because entry i of list1 is read for every title i.
     */
    private fun setupRecycler(list: List<String>, list1: List<String>, recyclerView: RecyclerView) {
        val temp = mutableListOf<ExpandableGroup<HelpBean>>()
        for (i in list.indices) {
            // Each title becomes one group holding exactly one child, the answer at the same
            // index.
            val bean = ExpandableGroup(list[i], listOf(HelpBean(list1[i])))
            temp.add(bean)
        }
        val genreAdapter = GenreAdapter(temp)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = genreAdapter
    }

}
