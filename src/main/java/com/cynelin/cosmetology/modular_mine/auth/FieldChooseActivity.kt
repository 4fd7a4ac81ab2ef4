/*
 * Lets the user pick up to three expert fields from a list the view model fetches, then hands the
 * picks back to the calling screen. initView reads the parent id and earlier picks from the intent
 * and sets up the confirm action. initData shows loading and requests skills for that parent id.
 * startObserve stores the reply in skillList, and loadDetail builds the tag labels, binds the
 * adapter and reselects earlier picks. Tag positions index skillList and tagList alike, so both
 * lists must keep the same order.
 */
package com.cynelin.cosmetology.modular_mine.auth

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.widget.tag.FlowLayout
import com.cynelin.cosmetology.modular_base.widget.tag.TagAdapter
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.bean.CertSkillBean
import com.cynelin.cosmetology.modular_mine.auth.model.ApplyAuthViewModel
import kotlinx.android.synthetic.main.modular_mine_activity_auth_expert_field.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FieldChooseActivity : BaseVMActivity<ApplyAuthViewModel>() {

    /**
     * Filled from the "parentId" extra, which defaults to 0, and used as the key for the skill
     * request.
     */
    var parentId: Int? = null

    val tagList = mutableListOf<String>()

    val skillList = mutableListOf<CertSkillBean>()

    /**
     * Skills the caller had already chosen; when the tags are rebuilt they are matched by id, not
     * by object identity.
     */
    var selectSkillList: MutableList<CertSkillBean> = arrayListOf()

    /**
     * 领域标签的适配器
     */
    val adapter: TagAdapter<String> = object : TagAdapter<String>(tagList) {
        // Each tag is a new TextView inflated against tagFlow without attaching it, so the flow
        // layout does the adding itself.
        override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
            val tv = LayoutInflater.from(this@FieldChooseActivity).inflate(
                R.layout.modular_mine_auth_field_tag,
                tagFlow, false
            ) as TextView
            tv.text = tagList[position]
            return tv
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_auth_expert_field
    }

    override fun startObserve() {
        // Each emission replaces the contents of skillList, then the tags are rebuilt from it.
        mViewModel.certSkillLiveData.observe(this, Observer {
            dismissContentLoading()
            skillList.clear()
            skillList.addAll(it)
            loadDetail()
        })
    }

    private fun loadDetail() {
        // tagList is filled in skillList order, so the tag at position i names skillList[i].
        for (CertSkillBean in skillList) {
            tagList.add(CertSkillBean.expertName)
        }

        tagFlow.adapter = adapter

        tagFlow.setOnTapListener(object : TagFlowLayout.OnTapListener {
            override fun onTap(view: View?, position: Int, parent: FlowLayout?, selected: Boolean) {
                //如果选中的为true ,未选中为false
                if (tagFlow.selectedList.size == 3 && selected) {
                    showToast("最多只能添加3个领域")
                } else {
                    return
                }
            }
        })
        //回显选中的tag
        if (selectSkillList.isNotEmpty()) {
            // Example: if skillList ids are [4, 7, 9] and an earlier pick has id 9, tag index 2 is
            // selected.
            for (CertSkill in selectSkillList) {
                skillList.forEachIndexed { index, it ->
                    if (it.id == CertSkill.id) {
                        tagFlow.setSelect(index)
                    }
                }
            }
        }
    }

    override fun initView() {
        parentId = intent.getIntExtra("parentId", 0)
        //回显已选择的领域
        selectSkillList =
            intent.getParcelableArrayListExtra<CertSkillBean>("selectSkillList")

        buildToolBar {
            addRightText("确定") {
                // selectedList holds tag positions, which are mapped back to skillList entries in
                // the same order.
                val selectedList = tagFlow.selectedList
                val returnList = arrayListOf<CertSkillBean>()
                for (index in selectedList) {
                    skillList[index].let {
                        returnList.add(it)
                    }
                }
                val intent = Intent().apply {
                    putParcelableArrayListExtra("selectedList", returnList)
                }
                // The caller reads the picks back through result code 100 and the key
                // "selectedList".
                setResult(100, intent)
                finish()
            }
        }
    }

    override fun initData() {
        showLoading()
        // A null parentId falls back to 0.
        mViewModel.getCertSkill(parentId ?: 0)
    }

    override fun initVM(): ApplyAuthViewModel =
        getViewModel()

}
