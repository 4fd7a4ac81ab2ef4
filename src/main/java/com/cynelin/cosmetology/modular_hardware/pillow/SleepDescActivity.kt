/*
 * Shows the explanation text for one sleep problem type, plus a recommendation list when the
 * report is not a family report. Launcher.start passes questionType and title as intent extras.
 * initView reads them into the field and the toolbar, initData asks the view model for that type's
 * text, and startObserve writes the result into contentTv. questionType is set only in initView,
 * so initData uses the intent value only if initView has already run; otherwise it sends 0.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.FamilyUtil
import kotlinx.android.synthetic.main.modular_hardware_activity_sleep_problem_desc.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SleepDescActivity : BaseVMActivity<PillowReportViewModel>() {

	companion object Launcher {
		/**
		 * A null title is passed through and becomes the toolbar title as is.
		 */
		fun start(context: Context, questionType: Int, title: String?) {
			val intent = Intent(context, SleepDescActivity::class.java).apply {
				putExtra("questionType", questionType)
				putExtra("title", title)
			}
			context.startActivity(intent)
		}
	}

	/**
	 * 0 is both the initial value and the fallback when the extra is missing.
	 */
	var questionType: Int = 0

	override fun initData() {
		mViewModel.getRecordSleepWord(questionType)
	}

	override fun initVM(): PillowReportViewModel = getViewModel(PillowReportViewModel::class)

	override fun config(): BaseConfig =
		BaseConfig.Builder.build {
			barColor = R.color.pillowBarColor
		}

	override fun getLayoutId(): Int = R.layout.modular_hardware_activity_sleep_problem_desc

	override fun initView() {
		questionType = intent.getIntExtra("questionType", 0)
		mImmersionBar?.statusBarDarkFont(false)
		mImmersionBar?.init()
		buildToolBar {
			title = intent.getStringExtra("title")
			titleTextColor = -1
			toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
		}

		// The recommendation list is added only when FamilyUtil.isFamilyReport() is false.
		if (!FamilyUtil.isFamilyReport()) {
			//添加推荐列表
			supportFragmentManager.beginTransaction().run {
				// replace discards any fragment already in recommendLayout, so repeated calls
				// leave a single recommendation fragment.
				replace(R.id.recommendLayout, PillowRecommendFragment.newInstance(questionType))
				commit()
			}
		}
	}

	override fun startObserve() {
		mViewModel.problems.observe(this, Observer {
			val pointIntroduce = it.pointIntroduce
			val helpWord = it.helpWord
			// The two text parts are separated by a blank line; a null part would appear as the
			// text "null" through the string template.
			contentTv.text = "${pointIntroduce}\n\n${helpWord}"
		})
	}
}
