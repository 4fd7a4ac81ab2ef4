/*
 * Collects an enterprise verification form and submits it through the view model; the form has
 * three text fields, a chosen set of industries, optional supplementary notes and up to three
 * proof images. initData requests the industry list, and startObserve caches it for the picker
 * dialog, whose callback fills chooseList. Each text change, image add or remove, and industry
 * choice re-runs handleSubmitSelect, which sets submitTv's selected state. The submit click goes
 * ahead only when submitTv is selected and the user confirms the dialog. The supplementary notes
 * come back from SupplyDataActivity through onActivityResult.
 */
package com.cynelin.cosmetology.modular_mine.auth

import android.content.Intent
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.addTextWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addItemPaddings
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.adapter.AuthProveAdapter
import com.cynelin.cosmetology.modular_mine.auth.bean.AuthProveBean
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryItem
import com.cynelin.cosmetology.modular_mine.auth.model.ApplyAuthViewModel
import com.yanzhenjie.album.Album
import kotlinx.android.synthetic.main.modular_mine_activity_auth_enterprise.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 企业认证
 */
class AuthEnterpriseActivity : BaseVMActivity<ApplyAuthViewModel>() {
    val adapter = AuthProveAdapter()
    /**
     * Holds the picked images plus at most one isDefault placeholder that acts as the add tile.
     * The list never grows past three entries.
     */
    val proveList = mutableListOf<AuthProveBean>()
    val industryItemList = mutableListOf<IndustryItem>()
    //选中的行业
    var chooseList = mutableListOf<IndustryItem>()

    //补充资料
    var markDesc: String? = null

    private fun initAdapter() {
        // Seeds the placeholder. New images are inserted at index 0, so the placeholder stays
        // last.
        proveList.add(AuthProveBean(isDefault = true))
        proveRl.adapter = adapter
        proveRl.layoutManager = LinearLayoutManager(this@AuthEnterpriseActivity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        proveRl.addItemPaddings(0, 0, 0, 8)
        adapter.addChildClickViewIds(R.id.closeIv)
        // Tapping the placeholder opens the picker; taps on image tiles do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (proveList[position].isDefault) {
                chooseAlbum()
            }
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.closeIv) {
                // Adapter positions line up with proveList indexes because every setList call here
                // passes proveList.
                proveList.removeAt(position)
                // keep the "add" placeholder when it was removed
                if (proveList.none { it.isDefault }) {
                    proveList.add(AuthProveBean(isDefault = true))
                }
                adapter.setList(proveList)
                handleSubmitSelect()
            }
        }

        adapter.setList(proveList)
    }

    private fun chooseAlbum() {
        AlbumWidgetUtil.run {
            Album.image(this@AuthEnterpriseActivity)
                .multipleChoice()
                .widget(createWidget(this@AuthEnterpriseActivity))
                .selectCount(3 - (proveList.filter { it.isDefault == false }.size))
                .columnCount(3)
                .camera(true)
                .filterSize {
                    // Files of 12M or more are filtered out.
                    it >= 12 * 1024 * 1024
                }
                .onResult { fileList ->
                    fileList.forEach {
                        val local = it.path
                        // Inserting at the front and trimming the last entry drops the placeholder
                        // once the list is full. For example, two images plus the placeholder is 3
                        // entries; one more image makes 4, and the placeholder is removed, leaving
                        // 3 images.
                        proveList.add(0, AuthProveBean(false, local))
                        if (proveList.size > 3) {
                            proveList.removeAt(proveList.size - 1)
                        }
                        adapter.setList(proveList)
                    }
                    // Re-checks the submit state once, after all picked files have been added.
                    handleSubmitSelect()
                }.start()
        }
    }

    override fun initVM(): ApplyAuthViewModel =
        getViewModel()

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_auth_enterprise

    override fun initView() {
        buildToolBar { title = "企业认证" }

        industryLayout.click {
            showIndustryDialog()
        }

        descLayout.click {
            // Request code 101 is the one onActivityResult matches.
            startActivityForResult(
                Intent(
                    this@AuthEnterpriseActivity,
                    SupplyDataActivity::class.java
                ), 101
            )
        }

        submitTv.click {
            // handleSubmitSelect sets isSelected, and it serves here as the gate for submitting.
            if (!submitTv.isSelected) {
                showToast("请先完善信息")
                return@click
            }
            NormalDialogFragment.show(
                content = "确定认证为该企业吗，认证后将无法更改？？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    submitAuth()
                }
            )
        }

        initAdapter()

        handleSubmitSelect()

        typeEt.addTextWatcher {
            afterTextChanged {
                handleSubmitSelect()
            }
        }

        nameEt.addTextWatcher {
            afterTextChanged {
                handleSubmitSelect()
            }
        }

        codeEt.addTextWatcher {
            afterTextChanged {
                handleSubmitSelect()
            }
        }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.getIndustryList()
    }

    /**
     * Marks submit as selected only when all three text fields are non-empty, at least one real
     * image exists and at least one industry is chosen. The first failed check clears the flag and
     * returns.
     */
    private fun handleSubmitSelect() {
        if (typeEt.text.isNullOrEmpty()) {
            submitTv.isSelected = false
            return
        }
        if (nameEt.text.isNullOrEmpty()) {
            submitTv.isSelected = false
            return
        }
        if (codeEt.text.isNullOrEmpty()) {
            submitTv.isSelected = false
            return
        }

        // This holds when only the placeholder remains; the list is never empty because removal
        // re-adds the placeholder.
        if (proveList.all { it.isDefault }) {
            submitTv.isSelected = false
            return
        }

        if (chooseList.isEmpty()) {
            submitTv.isSelected = false
            return
        }

        submitTv.isSelected = true
    }


    override fun startObserve() {
        // Industry data ends the initial loading state and replaces the list that the dialog is
        // built from.
        mViewModel.industryLiveData.observe(this, {
            dismissContentLoading()
            industryItemList.clear()
            industryItemList.addAll(it)
        })

        mViewModel.addEnterpriseAuthLiveData.observe(this, {
            dismissLoading()
            // A null result means success and closes the screen. Any other value is shown as the
            // error text.
            if (it == null) {
                showToast("提交成功")
                finish()
            } else {
                showToast(it)
            }
        })
    }


    private fun showIndustryDialog() {
        // The current selection is passed only when it is non-empty, so the dialog can show it as
        // already chosen.
        val dialog = if (chooseList.isEmpty()) {
            IndustryDialogFragment.newInstance(industryItemList)
        } else {
            IndustryDialogFragment.newInstance(industryItemList, chooseList)
        }

        dialog.show(supportFragmentManager, "IndustryDialogFragment")
        // Replaces the whole selection with the dialog's result and labels it with the names, each
        // followed by two spaces, for example "A  B  ".
        dialog.chooseListEnd = {
            val builder = StringBuilder()
            chooseList.clear()
            chooseList.addAll(it)
            for (item in chooseList) {
                builder.append(item.name)
                builder.append("  ")
            }
            industryTv.text = builder.toString()
            industryTv.setTextColor(Color.BLACK)
            handleSubmitSelect()
        }
    }

    private fun submitAuth() {
        val builder = StringBuilder()
        // Joins the ids with "|" and adds no trailing separator; ids 3 and 7 give "3|7".
        chooseList.forEachIndexed { index, item ->
            builder.append(item.id.toString())
            if (index < chooseList.size - 1) {
                builder.append("|")
            }
        }


        mViewModel.addEnterPriseAuth(
            typeEt.text.toString(),
            nameEt.text.toString(),
            codeEt.text.toString(),
            builder.toString(),
            markDesc ?: "",
            proveList.filter {
                // Only real images are sent, as their local paths. markDesc is sent as an empty
                // string when it is null.
                !it.isDefault
            }.map { it.localUrl }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result codes must be 101, so any other result leaves the notes
        // unchanged.
        if (requestCode == 101 && resultCode == 101 && data != null) {
            markDesc = data.getStringExtra("desc")

            // Empty notes bring back the prompt text in the colorUnEnable color.
            if (markDesc.isNullOrEmpty()) {
                descTv.text = "请输入更多信息以提高认证成功率"
                descTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorUnEnable))
            } else {
                descTv.text = markDesc
                descTv.setTextColor(Color.BLACK)
            }
        }
    }
}
