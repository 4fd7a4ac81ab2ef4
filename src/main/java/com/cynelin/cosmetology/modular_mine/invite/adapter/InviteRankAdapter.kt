/*
 * Binds invite-ranking rows in one of two modes chosen by the itemtype field, which convert reads
 * for every row. Mode 1 shows each entry's invite time, avatar and nickname. Any other value turns
 * the list into a leaderboard keyed on row position, showing the invitee's name, picture and
 * invite count.
 */
package com.cynelin.cosmetology.modular_mine.invite.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.InviteRankBean

/**
 * @description：邀新排行榜适配器
 */
class InviteRankAdapter(data: MutableList<InviteRankBean>) : BaseQuickAdapter<InviteRankBean,BaseViewHolder>(R.layout.modular_mine_fragment_item_inviterank,data) {
    /**
     * Shared by all rows, so a change affects only rows bound after it.
     */
    var itemtype: Int = 1;
    override fun convert(helper: BaseViewHolder, item: InviteRankBean) {
        if(itemtype == 1)
        {
            helper.getView<View>(R.id.rankIm).show()

            helper.setText(R.id.timeTv,item.inviteTime)
            ImageLoader.loadCircleImage(helper.getView<ImageView>(R.id.userIm),item.userPicture,R.drawable.user_icon)
            helper.setText(R.id.rankNameTv,item.userNick)
        }else
        {
            // Leaderboard mode first resets visibility to the medal layout, so the default case
            // below must undo this for rows without a medal.
            helper.getView<View>(R.id.rankIm).show()
            helper.getView<View>(R.id.rankTv).hide()
            helper.getView<View>(R.id.rankNumbTv).show()
            helper.getView<View>(R.id.timeTv).hide()
            // Positions 1 to 3 load a medal image and show the count beside it. Any other
            // position, including 0, hides the medal and writes the position itself as the rank,
            // with the invite count placed in timeTv: position 5 shows "5" next to its count.
            when(helper.layoutPosition)
            {
                1->{
                    ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.rankIm),R.drawable.ic_mine_rank_first)
                    helper.setText(R.id.rankNumbTv,item.inviteCount.toString())
                }
                2->{
                    ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.rankIm),R.drawable.ic_mine_rank_two)
                    helper.setText(R.id.rankNumbTv,item.inviteCount.toString())
                }
                3->{
                    ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.rankIm),R.drawable.ic_mine_rank_third)
                    helper.setText(R.id.rankNumbTv,item.inviteCount.toString())
                }else->
                {
                    helper.getView<View>(R.id.rankIm).hide()
                    helper.getView<View>(R.id.rankNumbTv).hide()
                    helper.getView<View>(R.id.rankTv).show()
                    helper.getView<View>(R.id.timeTv).show()
                    helper.setText(R.id.rankTv,helper.layoutPosition.toString())
                    helper.getView<TextView>(R.id.timeTv).setText(item.inviteCount.toString())
                }
            }
           // Name and picture come from the invite fields here, not from the user fields that mode
           // 1 uses.
           helper.setText(R.id.rankNameTv,item.inviteNick)
            ImageLoader.loadCircleImage(helper.getView<ImageView>(R.id.userIm),item.invitePicture,R.drawable.user_icon)
        }
    }

}
