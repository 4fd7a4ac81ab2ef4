/*
 * Shows a help centre with two expandable question lists, one for fat topics and one for pillow
 * topics. Each list is built from a pair of parallel string arrays, and a service row opens the
 * phone dialer. Both lists are always filled. The launching intent's "type" extra only decides
 * which section's layout gets shown. loadGroups turns each title into a group with a single answer
 * child and hands the groups to GenreAdapter.
 */
package com.cynelin.cosmetology.modular_mine.help

import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.HelpBean
import com.sankuai.waimai.router.annotation.RouterUri
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

@RouterUri(path = ["/ModuleMineRouteConstHelpActivity"])
class HelpActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_help
    }

    /**
     * Read from the intent in initView. A value of 1 shows the pillow section and 2 shows the fat
     * section. With 0 (the default when the extra is absent) or any other value, show is called on
     * neither.
     */
    var type: Int = 0

    override fun initView() {
        buildToolBar {
            title = "帮助中心"
        }
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            findViewById<LinearLayout>(R.id.pillowQuestionLayout).show()
        }
        if (type == 2) {
            findViewById<LinearLayout>(R.id.fatQuestionLayout).show()
        }
        val fatTitles = resources.getStringArray(R.array.help_fat_type).toList()
        val fatTitlesSub = resources.getStringArray(R.array.help_fat_type_sub).toList()
        val fatRv = findViewById<RecyclerView>(R.id.fatRl)
        loadGroups(fatTitles, fatTitlesSub, fatRv)

        val pillowTitles = resources.getStringArray(R.array.help_pillow_type).toList()
        val pillowTitlesSub = resources.getStringArray(R.array.help_pillow_type_sub).toList()
        val pillowRv = findViewById<RecyclerView>(R.id.pillowRl)
        loadGroups(pillowTitles, pillowTitlesSub, pillowRv)


        // ACTION_DIAL only puts the number into the dialer, so no call permission is needed and
        // the user still places the call.
        findViewById<FrameLayout>(R.id.serviceLayout).onClick {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:4000000000")
            startActivity(intent)
        }

    }

    /**
     * Pairs titles[i] with titlesSub[i]. titlesSub needs at least as many entries as titles or
     * get(i) throws, and any extra entries are ignored. Each group gets exactly one HelpBean
     * child, so expanding a title shows one answer.
     */
    private fun loadGroups(titles: List<String>, titlesSub: List<String>, rv: RecyclerView) {
        val fatMillGroups: MutableList<ExpandableGroup<*>> = ArrayList()

        for (i in titles.indices) {
            val genre = ExpandableGroup(titles[i], listOf(HelpBean(titlesSub.get(i))))
            fatMillGroups.add(genre)
        }

        val adapter = GenreAdapter(fatMillGroups)
        // Each call sets a new layout manager and adapter on the given list, replacing any earlier
        // ones.
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

}
