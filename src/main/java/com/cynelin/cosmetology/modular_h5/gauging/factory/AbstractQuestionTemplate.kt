/*
 * Defines the shared base for a gauging questionnaire. Subclasses supply the texts, report
 * fragment, asset name, header drawable, tips, share strings, H5 path, answer submission and
 * recommendation routing. The base loads the questions from the JSON asset named by jsonName,
 * collects the grades of selected answers, and builds a share link from the stored user. The usual
 * flow is getQuestionList to show the questions, then the subclass's sendAnswer, which calls
 * getAnswer on the answered list. The mutable userInfo field is read by subclasses when they
 * submit.
 */
package com.cynelin.cosmetology.modular_h5.gauging.factory

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingQuestionsBeanItem
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import java.net.URLEncoder

abstract class AbstractQuestionTemplate {
    abstract val title: String?

    abstract val introduction: String?

    abstract val baseFragment: BaseFragment?

    abstract val jsonName: String?

    abstract val backgroundId: Int?

    abstract fun getIntroductionTips(context: Context): List<String>

    /**
     * Implementations validate and submit the grades; getAnswer supplies the graded list.
     */
    abstract fun sendAnswer(questionList: List<GaugingQuestionsBeanItem>?, model: GaugingSubjectModel?)

    /**
     * 获取分享的标题
     */
    abstract fun getShareTitle(score: Int): String

    /**
     * 获取分享的内容
     */
    abstract val shareContent: String?

    /**
     * 跳转方案推荐
     */
    abstract fun toRecommendMore(context: Context, reportDetailBean: GaugingReportBean?, startType: Int)

    /**
     * 用户数据
     */
    var userInfo: UserInfo? = null

    /**
     * 收集所有选中答案的分值
     */
    fun getAnswer(questionList: List<GaugingQuestionsBeanItem>?) :List<Int>{
        // Grades are appended in question order, then answer order. A question with two selected
        // answers adds two entries and one with none adds nothing, so the size counts selections,
        // not questions. For example, selections of 1, 0 and 2 across three questions give a size
        // of 3.
        val list = ArrayList<Int>()
        // A null question list skips the loop and returns an empty list.
        questionList?.run {
            forEach{
                val dataList = it.answer
                dataList.forEach {
                    if (it?.isSelected!!) {
                        list.add(it.grade)
                    }
                }
            }
        }
        return list
    }

    /**
     * 获取本地json的题目
     */
    open fun getQuestionList(context: Context?): MutableList<GaugingQuestionsBeanItem>? {
        // The JSON text is read from the app's assets under the subclass's jsonName.
        val questionListJsonStr = RandomUtils.readJsonFromAssets(context, jsonName)
        val mGson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type at runtime so Gson can
        // build GaugingQuestionsBeanItem objects.
        val questionList: MutableList<GaugingQuestionsBeanItem>? = mGson.fromJson(
                questionListJsonStr,
                object : TypeToken<List<GaugingQuestionsBeanItem>>() {}.type
        )
        return questionList
    }

    /**
     * 获取分享的h5地址
     */
    abstract val h5Path: String?

    /**
     * 构建生成分享URL方法
     */
    fun getShareUrl(id: Int): String {
        // Example: h5Path "immunityResult" and id 5 give
        // "<base>#/immunityResult?headPic=<encoded pic>&id=5&nickName=<encoded nick>". The avatar
        // and the nickname are URL-encoded.
        val shareBuilder: StringBuilder = StringBuilder().apply {
            // The user comes from UserInfoStore, not from the userInfo field, and it is fetched
            // separately for the nick and the picture.
            val userName = UserInfoStore.getUserInfo().nick
            val headImg = UserInfoStore.getUserInfo().picture
            append(AppConfig.BASE_H5_URL)
            append("#/")
            append(h5Path)
            append("?headPic=")
            // The avatar is encoded only when it is present.
            append(headImg?.let { URLEncoder.encode(it) })
            append("&id=")
            append(id)
            append("&nickName=")
            append(URLEncoder.encode(userName))
        }
        return shareBuilder.toString()
    }

}
