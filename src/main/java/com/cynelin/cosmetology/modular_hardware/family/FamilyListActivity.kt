/*
 * Lists the user's family members and leads to the screens for searching, adding by phone, adding
 * by profile and viewing one member's details. initData shows a loading state and asks
 * FamilyHealthViewModel for the list. Each result replaces members and builds a fresh
 * MemberListAdapter. A REFRESH_FAMILY_LIST bus event, which AddFamilySuccessActivity posts after
 * adding a member, loads the list again.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bodyfat.AddFamilyInfoActivity
import com.cynelin.cosmetology.modular_hardware.family.adapter.MemberListAdapter
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_family_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The user's family members. A member opens their reports; members are added by phone number
 * (an account of their own) or by profile, and found with the search.
 */
@RouterUri(path = ["/ModuleHardwareRouteConstFamilyListActivity"])
class FamilyListActivity : BaseVMActivity<FamilyHealthViewModel>() {

    /**
     * Holds the last loaded members; the search screen receives them as JSON, so it sees only what
     * the latest load returned.
     */
    private val members = mutableListOf<FamilyUserBean>()

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_family_list

    override fun initVM(): FamilyHealthViewModel = getViewModel()

    override fun initView() {
        buildToolBar {
            title = "家庭成员"
            addRightText("搜索") {
                SearchMemberActivity.start(this@FamilyListActivity, GsonUtils.toJson(members), 0)
            }.setTextColor(Color.BLACK)
        }
        memberRv.layoutManager = LinearLayoutManager(this)
        addPhoneTv.onClick {
            startActivity(android.content.Intent(this, AddFamilyActivity::class.java))
        }
        addInfoTv.onClick {
            AddFamilyInfoActivity.start(this, 0)
        }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.getFamilyList()
    }

    override fun startObserve() {
        mViewModel.familyList.observe(this) { list ->
            dismissContentLoading()
            members.clear()
            // A failed load posts null, which leaves the list empty and shows the empty text.
            list?.let { members.addAll(it) }
            // The adapter keeps the list it was built with, so a new one is made for each load.
            val adapter = MemberListAdapter(members.toList())
            adapter.setOnItemClickListener { _, _, position ->
                FamilyDetailActivity.start(this, GsonUtils.toJson(adapter.getMember(position)))
            }
            memberRv.adapter = adapter
            emptyTv.visibility = if (members.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("REFRESH_FAMILY_LIST").observe(this) {
            // Reloads the list without the content loading state that initData shows.
            mViewModel.getFamilyList()
        }
    }
}
