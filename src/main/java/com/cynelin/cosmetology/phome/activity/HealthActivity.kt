/*
 * Shows a fixed list of four entries in a RecyclerView through HealthAdapter. Item taps are
 * received but do nothing.
 */
package com.cynelin.cosmetology.phome.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.phome.adpter.HealthAdapter
import kotlinx.android.synthetic.main.activity_health.*

class HealthActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_health
    }

    var mdata: MutableList<String> = mutableListOf()
    private var healthAdapter: HealthAdapter? = null
    override fun initView() {
        // Fixed entries in display order, used as the adapter's data.
        mdata.add("AI拍照测肤")
        mdata.add("AIWO智能测肤仪")
        mdata.add("AIWO智能体脂秤")
        mdata.add("AIWO智能睡眠枕")
        recyclerview.layoutManager = LinearLayoutManager(this)
        if (healthAdapter == null) {
            healthAdapter =
                HealthAdapter(R.layout.health_list_item, mdata)
        }
        recyclerview.adapter = healthAdapter
        // Listener with an empty body, so item taps have no effect.
        healthAdapter!!.setOnItemClickListener { _, _, _ ->

        }
    }
}
