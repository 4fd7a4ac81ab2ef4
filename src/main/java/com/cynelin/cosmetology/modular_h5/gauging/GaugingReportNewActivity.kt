/*
 * Shows an assessment report screen. The companion's start sends an integer type and a
 * GaugingReportBean, serialized to JSON, in the intent. initView picks a question template from
 * the type, sets up the system bars and a scroll listener, and sizes the header. startObserve
 * parses the bean, stores its score and hands it to the template's fragment, which fills
 * frameLayout. The share button builds a web page share from the template using score and id.
 * questionTemplate is dereferenced with !!, so it must be assigned before setHeaderView or
 * initReportView run.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.factory.AbstractQuestionTemplate
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import java.lang.ref.WeakReference
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *测评报告详情
 */
open class GaugingReportNewActivity : BaseVMActivity<GaugingSubjectModel>() {

    /**
     * Read from the intent in initView, defaulting to 0, and passed to
     * GaugingUtils.createQuestionTemplate.
     */
    private var type = 0
    var id = 0
    /**
     * Scroll distance in pixels over which the header colors blend; set from goneHeight by
     * setHeaderView.
     */
    var headerHeight: Float = 0f
    private var goneHeight = 170f
    /**
     * Stays null if the bean lacks it; the share title then uses 0.
     */
    var score: Int? = null
    var questionTemplate: AbstractQuestionTemplate? = null

    /**透明状态栏配置*/
    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            statusBarDarkFont = false
            barColor = R.color.transparent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_h5_activity_gauging_report_new
    }

    companion object {
        /**
         *
         *@param  type 类型
         * @param reportBean
         */
        fun start(context: Context?, type: Int, reportBean: GaugingReportBean) {
            // A null context makes start do nothing.
            context?.apply {
                val intent = Intent(
                    this,
                    GaugingReportNewActivity::class.java
                )
                intent.putExtra("type", type)
                // The bean travels as a JSON string and is parsed back with Gson in startObserve.
                intent.putExtra("reportBean",GsonUtils.toJson(reportBean))
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        questionTemplate = GaugingUtils.createQuestionTemplate(type)
        mImmersionBar?.reset()
            ?.statusBarDarkFont(false)!!
            ?.navigationBarColor(R.color.white)!!
            .navigationBarDarkIcon(true)
            .init()

        // The header blend fraction is scrollY divided by headerHeight, so with a headerHeight of
        // 800 px, scrollY 400 gives 0.5; anything past headerHeight is clamped to 1.0.
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val fl = scrollY / headerHeight
            if (scrollY > headerHeight) {
                setHeaderSwitch(1.0f)
            } else {
                setHeaderSwitch(fl)
            }
        })
        // Runs after questionTemplate is assigned above, because setHeaderView reads its
        // backgroundId.
        setHeaderView()
        findViewById<VectorCompatTextView>(R.id.backIv)?.click {
            finish()
        }
    }
    /**
     * 修改头布局的高度
     */
    open fun setHeaderView(){
        val frameLayout = findViewById<FrameLayout>(R.id.frameLayout)
        val layoutParams = frameLayout.layoutParams as RelativeLayout.LayoutParams

        goneHeight = 290.0f
        // The same 290 dp value is used for the blend distance and for the container's top margin,
        // so the fragment begins below the header image and the fade completes when the header
        // scrolls away.
        headerHeight = SizeUtils.dp2px(goneHeight).toFloat()

        findViewById<ImageView>(R.id.headIv)
            .setBackgroundResource(questionTemplate?.backgroundId!!)

        layoutParams.topMargin = SizeUtils.dp2px(goneHeight)

        frameLayout.layoutParams = layoutParams
    }
    override fun initData() {
    }

    override fun startObserve() {
        id=intent.getIntExtra("",0)
        val reportBeanJson=intent.getStringExtra("reportBean")
        // Missing or empty JSON skips parsing, so no fragment is attached and score stays null.
        if(!TextUtils.isEmpty(reportBeanJson)){
            val reportBean=GsonUtils.fromJson(
                reportBeanJson!!,GaugingReportBean::class.java)
            score = reportBean?.recordHealthClass?.score

            initReportView(reportBean)
        }
    }


    override fun initVM(): GaugingSubjectModel = getViewModel()

    private fun initReportView(reportBean: GaugingReportBean) {

        // The fragment comes from the template chosen by type, so each type shows its own report
        // layout.
        val baseFragment = questionTemplate!!.baseFragment
        setFragment(reportBean,baseFragment!!)

        findViewById<VectorCompatTextView>(R.id.shareIv)?.click {
            val shareImage = ShareImage(R.mipmap.ic_launcher)
            // Evaluated on each click, so it reflects the score stored when the bean was parsed.
            val title = questionTemplate?.getShareTitle(score ?: 0)

            val shareParamWebPage = ShareParamWebPage(
                title, questionTemplate?.shareContent,
                questionTemplate?.getShareUrl(id)
            )
            shareParamWebPage.setThumb(shareImage)
            ShareDialogHelper.show(
                this, shareParamWebPage, false,
                UserInfoStore.getUserInfo().picture, title, ""
            )
        }
    }

    /**
     * 处理逻辑 ：切换不同的fragment
     */
    private fun setFragment(reportBean: GaugingReportBean?,baseFragment: BaseFragment){
        // The parameter still holds the fragment strongly, so get() returns it throughout this
        // method.
        val fragmentWF = WeakReference(baseFragment)

        // The id is given to the fragment only when nonzero, and always before the bean.
        if (id != 0) {
            fragmentWF.get()?.setData(id)
        }
        reportBean?.apply {
            fragmentWF.get()?.setData(this)
            // checkId fills id only while it is still 0, so an id from the intent wins.
            if (this@GaugingReportNewActivity.id == 0) {
                this@GaugingReportNewActivity.id = checkId
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        // commitNow applies the replacement synchronously, so the fragment is attached before the
        // share click is registered.
        transaction.replace(R.id.frameLayout, fragmentWF.get()!!)
            .commitNow()
    }
    /**
     * 切换header的样式
     */
    open fun setHeaderSwitch(fl: Float) {
        val argbEvaluatorCompat: ArgbEvaluatorCompat = ArgbEvaluatorCompat.getInstance()
        // At fl 0 the toolbar is transparent and the text white; at 1 they are white and black; at
        // 0.5 each color is halfway between.
        val evaluate = argbEvaluatorCompat.evaluate(
            fl,
            Color.TRANSPARENT,
            Color.WHITE
        )
        val evaluateText = ArgbEvaluatorCompat.getInstance().evaluate(
            fl,
            Color.WHITE,
            Color.BLACK
        )

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(evaluate)
        findViewById<TextView>(R.id.titleTV).setTextColor(evaluateText)
        //返回
        findViewById<VectorCompatTextView>(R.id.backIv).setTextColor(
            evaluateText
        )
        //分享
        findViewById<VectorCompatTextView>(R.id.shareIv).setTextColor(
            evaluateText
        )
        // Dark status bar icons are switched on only once the toolbar is nearly fully white.
        mImmersionBar?.statusBarDarkFont(fl > 0.99)!!.init()
    }
}
