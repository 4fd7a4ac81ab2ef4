/*
 * Shows the reward tasks for one period type in a list and lets the user claim each task's reward.
 * The type from the arguments sets both the title and the query sent to the view model. A resume
 * or an "INVITE_FRIENDS_SUCCESSFUL" bus event clears the shared list, shows loading and requests
 * tasks again. The task observer fills that list, while a row click stores selectedPosition and
 * requests the reward. The reward observer then uses that stored index to mark the row claimed and
 * offer a link to ReceiveRecordActivity.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import com.cynelin.cosmetology.modular_mine.invite.adapter.InviteFriendsAdapter
import com.cynelin.cosmetology.modular_mine.model.InviteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InviteFriendsFragment : BaseVMFragment<InviteViewModel>() {

    companion object {
        /**
         * Stores the raw value under "type", which initView adds one to, so newInstance(0) yields
         * type 1.
         */
        fun newInstance(type: Int): InviteFriendsFragment {
            val instance = InviteFriendsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            instance.arguments = bundle
            return instance;
        }
    }


    override fun initVM() = getViewModel<InviteViewModel>()

    var inviteFriendsAdapter: InviteFriendsAdapter? = null
    /**
     * Index of the last clicked row; the reward observer reads it, so it must be set before
     * getReward is called.
     */
    var selectedPosition = 0
    /**
     * The same list instance is given to the adapter; it is cleared before every request and
     * refilled by the task observer.
     */
    var inviteBeanList: MutableList<RewardPoolBean> = mutableListOf()
    /**
     * Stays 1 when the fragment has no arguments.
     */
    var type: Int = 1

    override fun getLayoutId() = R.layout.modular_mine_fragment_receive_record

    override fun initData() {

    }

    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            // the passed type is offset by one: 1 = daily, 2 = monthly, 3 = yearly
            type = 1 + arguments.getInt("type", 0)
        }
        when (type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text = "每日任务"
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text = "每月任务"
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text = "每年任务"
            }
        }

        // The adapter wraps inviteBeanList, which is still empty here and is filled once the task
        // request returns.
        inviteFriendsAdapter = InviteFriendsAdapter(inviteBeanList)

        inviteFriendsAdapter?.addChildClickViewIds(R.id.PostTv)

        requireView().findViewById<RecyclerView>(R.id.recordRl).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recordRl).adapter = inviteFriendsAdapter

        inviteFriendsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            selectedPosition = position
            // The position is saved first so the later reward result can be matched to this row;
            // the item id is the only data sent.
            mViewModel.getReward(inviteFriendsAdapter?.getItem(position)?.id!!)
        }
    }

    override fun onResume() {
        super.onResume()
        showContentLoading()
        // Clearing before the request keeps the observer's addAll from duplicating rows each time
        // the fragment resumes.
        inviteBeanList.clear()
        mViewModel.getInvtieTask( type)
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("INVITE_FRIENDS_SUCCESSFUL").observe(this, Observer {
            showContentLoading()
            inviteBeanList.clear()
            mViewModel.getInvtieTask(type)
        })
    }

    override fun startObserve() {
        mViewModel.getInvtieTaskList.observe(this, Observer {
            dismissContentLoading()
            inviteBeanList.addAll(it)
            // With no tasks the adapter is left untouched and the empty view is shown instead.
            if (inviteBeanList.size == 0) {
                showEmptyView()
            } else {
                inviteFriendsAdapter?.setList(inviteBeanList)
            }

        })
        mViewModel.getRewardBoolean.observe(this, Observer {
            if (it) {
                // protein bars are counted per piece, everything else per box
                val drawable: String =
                    if (inviteBeanList[selectedPosition].itemName == "蛋白棒") {
                        "根"
                    } else {
                        "盒"
                    }
                // Sets the claimed row's ifGet to 3, and the full refresh makes every row rebind
                // with that value.
                inviteBeanList[selectedPosition].ifGet = 3
                inviteFriendsAdapter?.notifyDataSetChanged()
                // The dialog text joins the item name, its count and the unit picked above;
                // confirming opens ReceiveRecordActivity.
                NormalDialogFragment.show(
                    "恭喜您领取成功",
                    "${inviteBeanList[selectedPosition].itemName}${inviteBeanList[selectedPosition].itemNum}${drawable}",
                    "去查看",
                    fragmentManager = childFragmentManager,
                    onConfirm = {
                        IntentHelper.startActivity(context, ReceiveRecordActivity::class.java)
                    }
                )
            }
        })
        mViewModel.uiModel().observe(this, Observer {
            if (it != null) {
                // Any non-null UI model is shown as a toast of its showError text.
                ToastUtils.showToast(mContext,it.showError)
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
