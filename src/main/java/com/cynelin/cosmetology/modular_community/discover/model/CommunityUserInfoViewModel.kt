/*
 * Loads a community user's homepage and passes on follow-state changes. getUserHomepage runs the
 * repository call inside launch and then, within provider.dispatcher, posts either the data or an
 * ErrorUiModel. relationSuccess runs the base handling, reloads the homepage for the affected id
 * and broadcasts the new status on the event bus.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_community.bean.CommunityUserBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import kotlinx.coroutines.withContext

class CommunityUserInfoViewModel (
    private val communityUserInfoRepository: CommunityUserInfoRepository,
    private val provider: CoroutinesDispatcherProvider
) : DiscoverCommonModel(communityUserInfoRepository, provider){

    val getUserHomepageList = MutableLiveData<CommunityUserBean>()
    /**
     * The getUserHomepage parameter shadows this field. relationSuccess passes this field, which
     * starts empty, so that reload computes type 0.
     */
    private var nick = ""

    fun getUserHomepage(userId: Int, nick: String) {
        // type is 1 when a nickname is given, else 0
        val type = if(TextUtils.isEmpty(nick))0 else 1
        launch {
            val result = communityUserInfoRepository.getUserHomepage(userId, type,nick)
            // LiveData.value may only be set on the main thread, so both outcomes are delivered
            // inside provider.dispatcher.
            withContext(provider.dispatcher){
                if(result.success){
                    getUserHomepageList.value = result.data
                }else{
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
    /**
     * For example, relationSuccess(7, 1) reloads user 7's homepage and posts SuccessStatusBean(7,
     * 1) so the discover screen can update its follow button.
     */
    override fun relationSuccess(id: Int, status: Int) {
        super.relationSuccess(id, status)
        getUserHomepage(id, nick)
        //首页 关注/取消关注 状态 刷新
        EventBusUtil.postEvent("DISCOVER_FRAGMENT_FOLLOW_CANCEL", SuccessStatusBean(id, status))
    }

}
