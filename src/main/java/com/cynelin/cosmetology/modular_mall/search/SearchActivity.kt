/*
 * Shows a product search screen with a search box and a list of past searches. It reads an integer
 * "type" from the launching intent, picks the input hint from it, and adds one tappable chip to
 * fl_color for each saved history entry of that type. A search starts from the mShopCar button or
 * from the keyboard's search action. Both reject empty text with a toast, then toSearchResult
 * hides the keyboard, saves the keyword and opens SearchDeatilActivity. Tapping a chip opens that
 * screen directly, without saving. The type field is used for loading, saving and clearing history
 * and is passed on in the intent, so initView must set it first.
 */
package com.cynelin.cosmetology.modular_mall.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall_export.bean.SearchHistoryUtils
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_mall_activity_search.*

/**
 * 商品搜索：搜索历史与搜索框
 */
@RouterUri(path = ["/ModuleMallRouteConstSearchActivity"])
class SearchActivity : BaseActivity() {
  // Null until initView reads the intent; a missing extra becomes 0, so every value except 1 gets
  // the default hint.
  var type:Int? = null
 var SearchList:MutableList<String> = ArrayList()
  override fun config(): BaseConfig = BaseConfig.Builder.build {
    hasToolBar = false
  }
  private fun doFailed() {
    ToastUtils.show(this, "不能为空")
  }
  override fun getLayoutId(): Int {
   return R.layout.modular_mall_activity_search
  }

  override fun initView() {
    type=intent.getIntExtra("type",0)
    if(type==1){
      mEditSearch.hint="LA MER/海蓝之谜"
    }else{
      mEditSearch.hint="发现健康之美"
    }
    // Same type as the save and clear calls, so all three work on the same history.
    SearchList= SearchHistoryUtils().setType(type).getSearchHistory()
    // With an empty history the container keeps its layout contents; otherwise it is emptied first
    // so the chips replace them.
    if(SearchList.size>0){
      fl_color.removeAllViews()
      for (item in SearchList) {
        var tv = TextView(this)
        tv.text = item
        tv.setBackgroundResource(R.drawable.market_bg_of_ellipse_button_select)
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_1C1C1F))
        tv.textSize = 13f
        var params =
          ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
          )
        // Margins of 5dp go only on the top and right, spacing each chip from the row above and
        // the next chip.
        params.setMargins(0, DensityUtils.dp2px(this, 5f), DensityUtils.dp2px(this, 5f), 0)
        tv.setLayoutParams(params)
        tv.setPadding(DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f), DensityUtils.dp2px(this, 10f))
        tv.setGravity(Gravity.CENTER)
        tv.setOnClickListener {
          // Uses the chip's own text, so the keyword sent is the stored history entry unchanged.
          intentToActivity(tv.text.toString())
        }
       fl_color.addView(tv)
      }
    }
    mEditSearch.textWatcher {
      var inputStr:String? = null
      // Each change hides the clear icon; the after-change callback then shows it again if text
      // remains. For example, typing "a" shows it, and deleting back to empty leaves it hidden.
      setOnTextChangedListener { s, start, before, count ->
        inputStr = s.toString()
        im_clear.gone()
      }
      // 编辑后
      setAfterTextChangedListener {
        if (inputStr!!.isNotEmpty()) {
          im_clear.visible()
        } else {
          im_clear.gone()
        }
      }
    }

    im_clear.click {
      mEditSearch.text.clear()
      im_clear.gone()
    }
    im_back.click {
      finish()
    }
    im_delete.click {
      // Clears the stored history for the current type and removes the chips; the text in the
      // search box stays.
      SearchHistoryUtils().setType(type).cleanHistory()
      fl_color.removeAllViews()
    }
    mShopCar.click {
      val str = mEditSearch.text.toString()
      if (TextUtils.isEmpty(str)) {
        doFailed()
        return@click
      }else{
        toSearchResult(str)
      }
    }
    // Returns true for the search action, consuming it even when the text is empty; other actions
    // return false and get the default handling.
    mEditSearch.setOnEditorActionListener { v, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        val keyword = mEditSearch.text.toString()
        if (TextUtils.isEmpty(keyword)) {
          doFailed()
          return@setOnEditorActionListener true
        }
       toSearchResult(keyword)
        return@setOnEditorActionListener true
      }
      false
    }
  }


  fun hideInput(){
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // peekDecorView can return null before the window has a decor view; in that case the keyboard
    // is left alone.
    val v = window.peekDecorView()
    if (null != v) {
      imm.hideSoftInputFromWindow(v.windowToken, 0)
    }
  }
fun intentToActivity(content:String){
  var intent =
    Intent(this, SearchDeatilActivity::class.java)
  intent.putExtra("content",content)
  // The same type goes to the next screen, so it works on the same category as this one.
  intent.putExtra("type",type)
  this.startActivity(intent)

}
  fun toSearchResult(content:String){
    // The keyboard is hidden and the keyword saved before navigating, so the term is already
    // stored when the next screen starts.
    hideInput()
    SearchHistoryUtils().setType(type).saveContent(content)
    intentToActivity(content)
  }

}
