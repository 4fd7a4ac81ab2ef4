/*
 * Shows a bottom sheet where the user picks an industry item by walking down three levels of a
 * hierarchy, one tab per level. newInstance puts the top-level items and an optional earlier
 * selection into the arguments. onCreateView then runs initViews, which reads them and builds
 * three tabs, and initData, which fills and wires the two adapters. industryTitleList,
 * allContentList and currentTitleSelectPos are shared state: tab i shows title i and lists
 * allContentList[i]. Picking an item on the last tab passes one selected item per level to
 * chooseListEnd and closes the sheet.
 */
package com.cynelin.cosmetology.modular_mine.auth

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnSingleClickListener
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.adapter.EnterpriseDialogContentAdapter
import com.cynelin.cosmetology.modular_mine.auth.adapter.EnterpriseDialogTitleAdapter
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryItem
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryTitle

class IndustryDialogFragment : BottomSheetDialogFragment() {

    /**
     * Top-level items from the arguments, the root of the hierarchy.
     */
    val industryItemList = mutableListOf<IndustryItem>()
    val enterpriseDialogTitleAdapter = EnterpriseDialogTitleAdapter()
    val enterpriseDialogContentAdapter = EnterpriseDialogContentAdapter()
    val industryTitleList = mutableListOf<IndustryTitle>()
    /**
     * Entry i is the list shown under tab i, and entry i+1 holds the children of the item picked
     * at level i.
     */
    val allContentList = mutableListOf<List<IndustryItem>>()
    /**
     * Receives the picked items in level order; it does nothing unless the caller replaces it.
     */
    var chooseListEnd: (List<IndustryItem>) -> Unit = { }
    /**
     * Index of the active tab, used to index both industryTitleList and allContentList.
     */
    var currentTitleSelectPos: Int = 0
    /**
     * Earlier selection, one item per level, matched by id when the sheet opens.
     */
    var chooseList = mutableListOf<IndustryItem>()

    private fun initData() {
        // Only the top-level flags are reset here; deeper levels get their flags set during the
        // replay below.
        industryItemList.forEach { it.isSelect = false }
        allContentList.apply {
            add(industryItemList)
        }
        // Replays an earlier selection level by level: it marks the item with the same id, puts
        // its name in that tab's title, stores the level's list and moves into its children. first
        // throws if no id matches, and chooseList may hold at most three items because there are
        // three titles. Example: a chosen path A, B gives allContentList [top, A.children] and
        // titles A, B.
        if (chooseList.isNotEmpty()) {
            allContentList.clear()
            var currentChooseItemList: List<IndustryItem> = industryItemList
            chooseList.forEachIndexed { index, industryItem ->
                industryTitleList[index].title = industryItem.name
                val currentChooseItem = currentChooseItemList.first { it.id == industryItem.id }
                currentChooseItem.isSelect = true
                allContentList.add(currentChooseItemList)
                currentChooseItemList = currentChooseItem.children.toList()
            }
        }
        enterpriseDialogTitleAdapter.setList(industryTitleList)
        enterpriseDialogTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val title = industryTitleList[position].title
            // Tabs not reached yet have empty titles, so clicks on them are ignored.
            if (title.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            currentTitleSelectPos = position
            industryTitleList.forEachIndexed { index, industryTitle -> industryTitle.isSelect = index == currentTitleSelectPos }
            enterpriseDialogTitleAdapter.setList(industryTitleList)
            enterpriseDialogContentAdapter.setList(allContentList[currentTitleSelectPos])
        }
        enterpriseDialogContentAdapter.setList(allContentList[currentTitleSelectPos])
        enterpriseDialogContentAdapter.setOnItemClickListener { adapter, view, position ->
            allContentList[currentTitleSelectPos].forEachIndexed { index, industryItem ->
                industryItem.isSelect = position == index
            }
            // Adds the next level when it is not stored yet, otherwise replaces it. Example: on
            // tab 0 with one list stored, 0 + 1 > 0, so the picked item's children are appended as
            // entry 1.
            if (currentTitleSelectPos + 1 > allContentList.size - 1) {
                allContentList.add(allContentList[currentTitleSelectPos][position].children)
            } else {
                allContentList[currentTitleSelectPos + 1] = allContentList[currentTitleSelectPos][position].children
            }
            industryTitleList[currentTitleSelectPos].title = allContentList[currentTitleSelectPos][position].name
            // Titles after the active tab are cleared because the deeper picks no longer apply,
            // and empty tabs cannot be clicked.
            industryTitleList.forEachIndexed { index, industryTitle ->
                if (index > currentTitleSelectPos) {
                    industryTitle.title = ""
                } else {
                    if (allContentList.size - 1 < index) {
                        allContentList.removeAt(index)
                    }
                }
            }
            // On the last tab the pick is final, and the first selected item from each stored list
            // is collected in level order.
            if (currentTitleSelectPos == industryTitleList.size - 1) {
                val list = mutableListOf<IndustryItem>()
                allContentList.forEach {
                    val result = it.firstOrNull { it.isSelect }
                    if (result != null) {
                        list.add(result)
                    }
                }
                chooseListEnd(list)
                dismiss()
                return@setOnItemClickListener
            }
            // Moves to the next tab and shows the placeholder text there if it has no title yet.
            currentTitleSelectPos++
            if (industryTitleList[currentTitleSelectPos].title.isNullOrEmpty()) {
                industryTitleList[currentTitleSelectPos].title = "请选择"
            }
            industryTitleList.forEachIndexed { index, industryTitle -> industryTitle.isSelect = index == currentTitleSelectPos }
            enterpriseDialogContentAdapter.setList(allContentList[currentTitleSelectPos])
            enterpriseDialogTitleAdapter.setList(industryTitleList)
        }
    }

    companion object {
        /**
         * list and chooseList are cast to ArrayList, so callers must pass ArrayList instances or
         * the cast throws ClassCastException.
         */
        fun newInstance(list: List<IndustryItem>, chooseList: List<IndustryItem>? = null): IndustryDialogFragment {
            val args = Bundle().apply {
                putParcelableArrayList("list", list as ArrayList<IndustryItem>)
                chooseList?.run { putParcelableArrayList("chooseList", this as ArrayList<IndustryItem>) }
            }
            return IndustryDialogFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Two thirds of the screen height; for 1920 pixels this is 1920 - 640 = 1280.
     */
    private val peekHeight: Int
        get() {
            val displayMetrics = resources.displayMetrics;
            val height = displayMetrics.heightPixels;
            return height - height / 3
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs the fragment to be attached, because context!! throws otherwise.
        return BottomSheetDialog(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.modular_mine_auth_enterprise_dialog,
            container,
            false)
        // initViews must run first, because it loads the arguments and creates the three titles
        // that initData reads.
        initViews(view)
        initData()
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog?
        dialog?.window?.apply {
            // Makes the sheet's container transparent so that the layout's own background shows.
            findViewById<View>(R.id.design_bottom_sheet)?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        val sheetDelegate = dialog?.delegate
        // Gives the sheet the same height and peek height and opens it expanded.
        sheetDelegate?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.run {
            val bottomSheetLayoutParams = layoutParams as CoordinatorLayout.LayoutParams
            bottomSheetLayoutParams.height = peekHeight
            layoutParams = bottomSheetLayoutParams
            BottomSheetBehavior.from(this).run {
                peekHeight = this@IndustryDialogFragment.peekHeight
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Posted so that the view is already attached to the sheet container, whose layout params
        // carry the BottomSheetBehavior.
        view?.post {
            val parent = (view?.parent) as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            bottomSheetBehavior = params.behavior as BottomSheetBehavior<View>
            bottomSheetBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }
    }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A drag is answered with the collapsed state, and since the peek height equals the
            // sheet's height this keeps the sheet at its size.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    private fun initViews(view: View) {
        val list = arguments?.getParcelableArrayList<IndustryItem>("list")
        val choose = arguments?.getParcelableArrayList<IndustryItem>("chooseList")
        choose?.apply {
            chooseList.clear()
            chooseList.addAll(choose)
        }
        industryItemList.clear()
        list?.apply {
            industryItemList.addAll(this)
        }
        val closeIv = view.findViewById<ImageView>(R.id.closeIv)
        closeIv.setOnSingleClickListener {
            dismiss()
        }
        val titleRl = view.findViewById<RecyclerView>(R.id.titleRl)
        val detailRl = view.findViewById<RecyclerView>(R.id.detailRl)
        // Three tabs, one per level; only the first starts with the placeholder text and selected.
        repeat(3) {
            industryTitleList.add(IndustryTitle(title = if (it == 0) "请选择" else "", isSelect = it == 0))
        }
        titleRl.adapter = enterpriseDialogTitleAdapter
        titleRl.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        detailRl.adapter = enterpriseDialogContentAdapter
        detailRl.setHasFixedSize(true)
        detailRl.layoutManager = LinearLayoutManager(context)
    }
}
