/*
 * Shows a face-space report as a web page and lets the user share it. start packs the result and
 * gameType into the intent, and initView reads them back. initView builds the page URL from the
 * URL-encoded user nick, picture and the result id, then loads it in AgentWeb inside
 * R.id.container. gameType picks the page, the toolbar title and the share texts. The toolbar
 * share action calls share, which reads the fields initView set.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import com.just.agentweb.AgentWeb
import com.sankuai.waimai.router.annotation.RouterUri
import java.net.URLEncoder

@RouterUri(path = ["/ModuleH5RouteConstFaceSpaceH5Activity"])
class FaceSpaceH5Activity : BaseActivity() {

    companion object{
        /**
         * If context is null, nothing is started and no error is raised.
         */
        fun start(context: Context?,gameType: Int,result: FaceSpaceResult){
            val intent= Intent(context,FaceSpaceH5Activity::class.java)
            intent.putExtra("result",result)
            intent.putExtra("gameType",gameType)
            context?.startActivity(intent)
        }
    }

    /**
     * Both fields are filled in initView and read later by share when the toolbar share action
     * fires.
     */
    var gameType: Int?=null
    var faceSpaceResult: FaceSpaceResult?=null
    override fun getLayoutId(): Int = R.layout.modular_h5_face_space

    override fun initView() {
        faceSpaceResult=intent.getParcelableExtra("result")
        // A missing extra gives 0, which falls into every else branch: page appearanceSpaceAI and
        // an empty title.
        gameType=intent.getIntExtra("gameType",0)
        // Only 1 selects appearanceSpaceAI2; 2 and every other value load appearanceSpaceAI.
        val h5Page = when (gameType) {
            1 -> "appearanceSpaceAI2"
            2 -> "appearanceSpaceAI"
            else -> "appearanceSpaceAI"
        }
        // This link is shared only for gameType 1; other types share h5Url. The nick and
        // the picture are URL-encoded, and a null result puts the text "null" into id.
        val shareUrl="https://h5.app.example/#/appearanceSpaceAI3?nickName=${URLEncoder.encode(UserInfoStore.getUserInfo().nick)}&headPic=${UserInfoStore.getUserInfo().picture?.let { URLEncoder.encode(it) }}&id=${faceSpaceResult?.id}"
        // A null picture skips encoding and puts the text "null" into headPic.
        val h5Url="https://h5.app.example/#/$h5Page?nickName=${URLEncoder.encode(UserInfoStore.getUserInfo().nick)}&headPic=${UserInfoStore.getUserInfo().picture?.let { URLEncoder.encode(it) }}&id=${faceSpaceResult?.id}"
        buildToolBar {
            title = when (gameType){
                1 -> "AI测脸型"
                2 -> "AI 测面相"
                else -> ""
            }
            addShare {
                when(gameType){
                    1 -> {
                        share(shareUrl)
                    }
                    else -> {
                        share(h5Url)
                    }
                }

            }
        }
        val mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<FrameLayout>(R.id.container),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(h5Url)
        // "aiwoh5" is appended directly, with no separator, to the existing user agent string.
        var userAgent =
                mAgentWeb.agentWebSettings.webSettings.userAgentString + "aiwoh5"
        mAgentWeb.agentWebSettings.webSettings.userAgentString = userAgent
    }

    /**
     * The parameter receives either shareUrl or h5Url, depending on gameType.
     */
    private fun share(h5Url:String) {
        val shareImage = ShareImage(R.mipmap.ic_launcher)
        val shareDesc=when(gameType){
            1 ->"您的好友分享了一份AI美丽检测报告，一起来看看吧！"
            else ->"您的好友分享了一份面相测验报告，打败了${faceSpaceResult?.percentage}的人，快去看看吧！"
        }

        // Despite its name, this holds a headline text, not a link; the actual link is the h5Url
        // argument.
        val shareUrl=when(gameType){
            1 ->"脸型美学分析，教你快速提升颜值"
            else ->"AI测面相，智能解析面相、气质、性格"
        }
        val shareWebPage = ShareParamWebPage(shareDesc, shareUrl, h5Url)
        shareWebPage.setThumb(shareImage)
        ShareDialogHelper.show(this, shareWebPage, false)
    }
}
