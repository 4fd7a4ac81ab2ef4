/*
 * Shows one community article and lets the user collect, uncollect or share it. initView works out
 * the article id, from the "articleId" extra or else a deep-link query parameter, and wires the
 * buttons. initData then asks CommunityViewModel for the detail, so it depends on initView having
 * set articleId first. The observers in startObserve fill the header views and WebView and set
 * collectId and flag, which the collection button later reads to choose between add and delete.
 */
package com.cynelin.cosmetology.pcommunity

import android.net.Uri
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.model.CommunityViewModel
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.ShareDialog
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.ktx.ext.clickDebounce
import com.cynelin.cosmetology.ktx.ext.gone
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 功能：文章详情
 */
class CommunityDetailActivity : BaseVMActivity<CommunityViewModel>(){

    var title: String? = null

    var collectionId: Int? = null
    private var articleId: Int? = null
    /**
     * When the article is collected this holds its collection id; otherwise it holds the article
     * id. It is the argument passed to both addCollection and deleteCollection.
     */
    private var collectId: Int? = null
    var articleSummary: String? = null
    var cover: String? = null
    private var adapter: CommunityDetailAdapter? = null
    private val mData: MutableList<String> = ArrayList()
    /**
     * True means the article is currently collected, so a tap on the collection button deletes
     * rather than adds.
     */
    var flag:Boolean?=false

    override fun initView() {
        if (intent != null) {
            articleId = intent.getIntExtra("articleId", 0)
        }
        // getIntExtra returns 0 when the extra is absent, so 0 triggers the URI fallback. For
        // example, a link ending in ?articleId=42 yields 42, and a non-numeric value makes toInt
        // throw.
        if (articleId == null || articleId == 0) {
            val uri: Uri? = intent.data
            articleId = uri?.getQueryParameter("articleId")?.toInt()
        }
        findViewById<ImageView>(R.id.im_back).clickDebounce {
            finish()
        }
        findViewById<ImageView>(R.id.tv_collection).clickDebounce {
            // Relies on startObserve having already set flag and collectId from the loaded detail.
            if(flag!!){
                showLoading()
                mViewModel.deleteCollection(collectId!!)
              }else{
                showLoading()
                mViewModel.addCollection(collectId!!)
            }

        }

        //分享
        findViewById<ImageView>(R.id.im_share).clickDebounce {
            val image = ShareImage(R.drawable.ic_logo)

            // The title is read from the view when the user taps, so it is whatever the detail
            // observer last displayed.
            val titleOne = findViewById<TextView>(R.id.tv_title).text.toString()
            //分享标题和logo图片
            val shareParam = ShareParamWebPage(titleOne, "http://www.share-page.example", "http://www.share-page.example")
            shareParam.setThumb(image) // 分享封面图

                    // cover, title and articleSummary are the values cached by the detail
                    // observer.
                    ShareDialog.show(this, shareParam, false,  cover, title, articleSummary, null,true )

        }
    }

    override fun initData() {

        showContentLoading()
        // articleId must be non-null here, which initView settles before this runs.
        mViewModel.loadArticleDetail(articleId!!)

    }

    override fun startObserve() {
        mViewModel.communityArticleDetail.observe(this){ it ->
            dismissContentLoading()
            findViewById<TextView>(R.id.tv_nick)?.text = it?.nick
            findViewById<TextView>(R.id.tv_title)?.text = it?.title
            findViewById<TextView>(R.id.tv_time)?.text = it?.publishDate
            collectionId = it?.collectionId

            title = it?.title
            articleSummary = it?.articleSummary
            cover = it?.picture
            val certNameDetailList = it?.certNameDetailList
            // Only the first certification detail name is shown, and an empty list hides that
            // label.
            if (certNameDetailList!!.size>0){
                    findViewById<TextView>(R.id.nick).text = certNameDetailList!![0]
            }else{
                findViewById<TextView>(R.id.nick).gone()
            }
            if(it?.certNameList!!.isEmpty()){
                findViewById<TextView>(R.id.tv_certNameList).gone()
            }else{
                findViewById<TextView>(R.id.tv_certNameList).text = "官方"
                    findViewById<TextView>(R.id.tv_certNameList).setBackgroundResource(R.mipmap.ic_name_image)
            }
            // A non-null collectionId means the article is already collected. For example,
            // collectionId 17 sets collectId to 17 and flag to true, so the next tap deletes 17. A
            // null collectionId sets collectId to articleId, so the next tap adds the article.
            if (it?.collectionId != null){
                collectId = collectionId
                flag = true
                findViewById<ImageView>(R.id.tv_collection)?.setImageDrawable(resources.getDrawable(R.drawable.ic_report_collect))
            }else{
                collectId = articleId
                findViewById<ImageView>(R.id.tv_collection)?.setImageDrawable(resources.getDrawable(R.drawable.ic_report_collect_no))
            }


            ImageLoader.load(findViewById<ImageView>(R.id.im_username), it?.picture)
            findViewById<WebView>(R.id.browserWebView).setVerticalScrollBarEnabled(false) //垂直滚动条不显示
            // The content is wrapped so that images and tables fit the screen width, and it is
            // loaded with no base URL.
            findViewById<WebView>(R.id.browserWebView).loadDataWithBaseURL(null, wrapHtml(it.content), "text/html", "utf-8",null)
        }
        mViewModel.collection.observe(this){ it->
            dismissLoading()
            // After a successful add, the emitted value becomes collectId, so a later delete
            // targets that record.
            collectId = it
            flag= true
            findViewById<ImageView>(R.id.tv_collection)?.setImageResource(R.drawable.ic_report_collect)
        }
        mViewModel.uiModel.observe(this) {
            //错误提示
            it.showError?.let { message ->
               ToastUtil.show(mContext, message)
            }
        }
        mViewModel.deleteCollectionResult.observe(this) {
                dismissLoading()
                // Only on success does collectId go back to articleId and flag to false, so the
                // next tap adds again.
                if (it) {
                    collectId = articleId
                      flag= false
                    findViewById<ImageView>(R.id.tv_collection)?.setImageResource(R.drawable.ic_report_collect_no)
                }

        }

    }



    override fun initVM(): CommunityViewModel  = getViewModel()

    override fun isActionBar(): Boolean =false

    override fun getLayoutId(): Int {
        return R.layout.web_community_detail
    }


    // 将文章内容包装为自适应屏幕宽度的 HTML 页面
    fun wrapHtml(star: String): String {
        // The viewport meta sets the page width to the device width and turns off user zoom. The
        // styles cap images and tables at 100% width, and the article HTML in star is placed
        // between the body tags unchanged.
        val htmlBegin =
        "<html>"+
         "<head>"+
                 "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "+
         "<style>img{max-width: 100%; width:auto; height:auto;}</style>"+
        "<style>table{max-width: 100%; width:auto; height:auto;}</style>"+
        "</head>"+
         "<body>"

        val htmlEnd =  "</body></html>"

        return htmlBegin + star + htmlEnd
    }
}
