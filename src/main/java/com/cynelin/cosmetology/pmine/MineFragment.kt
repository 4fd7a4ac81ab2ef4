package com.cynelin.cosmetology.pmine

import android.content.Intent
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.MessageViewModel
import com.cynelin.cosmetology.pmine.collect.CollectActivity
import com.cynelin.cosmetology.pmine.coupon.CouponActivity
import com.cynelin.cosmetology.pmine.device.DeviceListActivity
import com.cynelin.cosmetology.pmine.info.EditorUserInfoActivity
import com.cynelin.cosmetology.pmine.message.MessageActivity
import com.cynelin.cosmetology.pmine.orderlist.OrderListActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.fragment_mine.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineFragment : BaseVMFragment<MessageViewModel>(){
    override fun initView() {


        tvUsername.text = UserManager.getUserInfo().nick ?: "暂无数据"

        mine_myorder_ll.clickWithTrigger {
            ActivityNavigator.start(context,OrderListActivity::class.java)
        }

        mine_collect_ll.clickWithTrigger {
            ActivityNavigator.start(context, CollectActivity::class.java)
        }

        // 设备列表
        ll_device.clickWithTrigger {
            ActivityNavigator.start(context, DeviceListActivity::class.java)
        }

        // 个人信息
        ll_set_info.clickWithTrigger {
            ActivityNavigator.start(context, EditorUserInfoActivity::class.java)
        }

        // 设置
        iv_set.clickWithTrigger {
            ActivityNavigator.start(context, UserSetActivity::class.java)
        }

        // 优惠券
        ll_coupon.clickWithTrigger {
            ActivityNavigator.start(context, CouponActivity::class.java)
        }

        iv_mine_notice.clickWithTrigger {
            startActivityForResult(Intent(context,MessageActivity::class.java),666)
        }

    }

    override fun initData() {


    }

    override fun startObserve() {
        mViewModel.unReadCountData().observe(this, Observer{
            var all = 0
            if(it.message != null && it.message!!.toInt() > 0){
                all += it.message!!.toInt()
            }
            if(it.push != null && it.push!!.toInt() > 0){
                all += it.push!!.toInt()
            }

            if(all != 0){
                unRead.text = "$all"
                unRead.show()
            }else{
                unRead.hide()
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initVM(): MessageViewModel {
        return getViewModel(MessageViewModel::class, null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onStart() {
        super.onStart()
        if (UserManager.getUserInfo() != null) {
            tvUsername.text = if (UserManager.getUserInfo().nick == null) "" else UserManager.getUserInfo().nick

            ImageLoader.loadAvatar(imUserIcon,UserManager.getUserInfo().picture)
        }
    }
    override fun onResume() {
        super.onResume()


        mViewModel.requestUnReadCount()

    }


}
