/*
 * Shows a customer's member cards and, for the selected card, its balance, stored goods and
 * projects, and remaining courses and programmes. initData requests the card list. Its observer
 * loads the first card, and tapping a card loads that one; both go through loadCard, which records
 * cardId and fires four requests. The remaining-course result triggers two more detail requests,
 * and each section is hidden while its list is null or empty.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.CardMealAdapter
import com.cynelin.cosmetology.modular_salon.adapter.CardMealDetailAdapter
import com.cynelin.cosmetology.modular_salon.adapter.CardProgrammeAdapter
import com.cynelin.cosmetology.modular_salon.adapter.MemberCardAdapter
import com.cynelin.cosmetology.modular_salon.bean.FuckingGoodBean
import com.cynelin.cosmetology.modular_salon.bean.MealDetailWarpBean
import com.cynelin.cosmetology.modular_salon.model.MemberCardViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 会员卡：卡片与余额、储值商品与项目、剩余疗程与方案
 */
@RouterUri(path = ["/ModuleSalonRouteConstMemberCardActivity"])
class MemberCardActivity : BaseVMActivity<MemberCardViewModel>() {

    /**
     * Goods and projects share CardMealDetailAdapter and are filled through toRows.
     */
    private val cardAdapter = MemberCardAdapter()
    private val goodAdapter = CardMealDetailAdapter()
    private val projectAdapter = CardMealDetailAdapter()
    private val mealAdapter = CardMealAdapter()
    private val programmeAdapter = CardProgrammeAdapter()
    /**
     * The card whose responses are being shown; balance results are stored under it.
     */
    private var cardId = 0

    override fun getLayoutId(): Int = R.layout.modular_salon_activity_member_card

    override fun initView() {
        buildToolBar { title = "会员卡" }
        bind(R.id.cardRl, cardAdapter, LinearLayoutManager.HORIZONTAL)
        bind(R.id.goodRl, goodAdapter)
        bind(R.id.projectRl, projectAdapter)
        bind(R.id.mealRl, mealAdapter)
        bind(R.id.programmeRl, programmeAdapter)
        // Each card shows its own balance and contents.
        cardAdapter.setOnItemClickListener { _, _, position ->
            loadCard(cardAdapter.data[position].id)
        }
    }

    /**
     * Lists are vertical unless an orientation is passed, as it is for the card row.
     */
    private fun bind(id: Int, adapter: RecyclerView.Adapter<*>, orientation: Int = LinearLayoutManager.VERTICAL) {
        findViewById<RecyclerView>(id).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@MemberCardActivity, orientation, false)
        }
    }

    override fun initData() {
        showContentLoading()
        // The cards requested are those of the customer id held in UserInfoStore.
        mViewModel.getCard(UserInfoStore.getCustomerId2())
    }

    private fun loadCard(id: Int) {
        cardId = id
        mViewModel.getBalance(id)
        mViewModel.getGood(id)
        mViewModel.getProject(id)
        mViewModel.getSurplusMealAndProgramme(id)
    }

    /**
     * Each row shows the bought and given counts added together, followed by the unit, or 次 when
     * the unit is null. For example, 3 bought and 2 given with no unit gives 5次. A null list stays
     * null.
     */
    private fun toRows(list: List<FuckingGoodBean>?) =
        list?.map { MealDetailWarpBean(it.name, "${it.surplusbuycount + it.surplusgivecount}${it.unit ?: "次"}", 0) }

    private fun showSection(layoutId: Int, visible: Boolean) {
        val layout = findViewById<View>(layoutId)
        if (visible) layout.visible() else layout.gone()
    }

    override fun startObserve() {
        mViewModel.cardLiveData.observe(this, Observer {
            dismissContentLoading()
            cardAdapter.setList(it)
            // A null or empty card list shows the empty view and loads no card.
            if (it.isNullOrEmpty()) {
                showEmptyView("暂无会员卡")
            } else {
                loadCard(it[0].id)
            }
        })
        mViewModel.balanceLiveData.observe(this, Observer {
            // Balances are kept per card id in the adapter's map, so balances already loaded for
            // other cards remain there.
            cardAdapter.balances[cardId] = it
            cardAdapter.notifyDataSetChanged()
        })
        mViewModel.goodLiveData.observe(this, Observer {
            showSection(R.id.goodLayout, !it.isNullOrEmpty())
            goodAdapter.setList(toRows(it))
        })
        mViewModel.projectLiveData.observe(this, Observer {
            showSection(R.id.projectLayout, !it.isNullOrEmpty())
            projectAdapter.setList(toRows(it))
        })
        mViewModel.surplusLiveData.observe(this, Observer {
            // Courses (type 2) and programmes (type 3) each need their details loaded.
            val meals = it.first
            val programmes = it.second
            // An empty part hides its section at once. A non-empty part only triggers the detail
            // request, and the section's visibility is settled when mealLiveData or
            // programmeLiveData answers.
            if (meals.isNullOrEmpty()) showSection(R.id.mealLayout, false)
            else mViewModel.getAllSurplusMeal(cardId, meals)
            if (programmes.isNullOrEmpty()) showSection(R.id.programmeLayout, false)
            else mViewModel.getAllSurplusProgramme(cardId, programmes)
        })
        mViewModel.mealLiveData.observe(this, Observer {
            showSection(R.id.mealLayout, !it.isNullOrEmpty())
            mealAdapter.setList(it)
        })
        mViewModel.programmeLiveData.observe(this, Observer {
            showSection(R.id.programmeLayout, !it.isNullOrEmpty())
            programmeAdapter.setList(it)
        })
    }

    override fun initVM(): MemberCardViewModel = getViewModel()
}
