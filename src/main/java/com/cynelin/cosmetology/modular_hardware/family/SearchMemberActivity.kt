/*
 * Searches a family member list passed in as JSON and either opens the chosen member's details or
 * returns that member to the caller. start launches the screen for result with request code 121.
 * initView parses the JSON into memberList for MemberListAdapter, and each text change re-runs the
 * adapter's filter with the typed text. An item click then acts according to searchType.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.adapter.MemberListAdapter
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean

/**
 *  @description:搜索家庭成员
 */
class SearchMemberActivity : BaseActivity() {
    companion object {
        fun start(
            context: Activity,
            listData: String,
            searchType: Int
        ) {
            val intent = Intent()
            intent.putExtra("memberData", listData)
            intent.putExtra("searchType", searchType)
            intent.setClass(context, SearchMemberActivity::class.java)
            // Request code 121; the picking branch below also answers with result code 121.
            context.startActivityForResult(intent, 121)
        }
    }

    private var memberList: MutableList<FamilyUserBean> = arrayListOf()
    var memberAdapter: MemberListAdapter? = null
    private var searchType = 0 // 0 搜索后进入详情，1：搜索后选中返回


    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_search_member
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            netErrorEnabled = false
        }
    }

    override fun initView() {
        val listData = intent.getStringExtra("memberData")
        searchType = intent.getIntExtra("searchType", 0)
        // Parsing uses MemberListTypeToken, so Gson yields FamilyUserBean elements in a list that
        // replaces the initial empty memberList.
        memberList = GsonUtils.fromJson(
            listData,
            MemberListTypeToken().type
        )
        memberAdapter = MemberListAdapter(memberList)
        findViewById<RecyclerView>(R.id.memberRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.memberRv).adapter = memberAdapter
        findViewById<VectorCompatTextView>(R.id.im_back).setClickListener {
            finish()
        }
        findViewById<EditText>(R.id.mEditSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change passes the whole current text to the adapter's filter, not just the
                // edited part.
                memberAdapter?.filter?.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // The member is taken from the adapter by the clicked position rather than from
        // memberList.
        memberAdapter?.setOnItemClickListener { adapter, view, i ->
            //这里点击后判断下，如果只想搜索，点击后进入详情，如果要搜索后返回，需要选中回传数据
            if (searchType == 0) {
                //跳转详情
                val data = GsonUtils.toJson(
                    memberAdapter?.getMember(i)
                )
                FamilyDetailActivity.start(this, data)
            } else {
                val findMember = memberAdapter?.getMember(i)
                //返回FamilyUserBean
                val intent = Intent()
                intent.putExtra("familyBean", GsonUtils.toJson(findMember))
                setResult(121, intent)
                finish()
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument at runtime, so Gson can build the list
     * elements as FamilyUserBean.
     */
    class MemberListTypeToken : TypeToken<ArrayList<FamilyUserBean>>() {}
}
