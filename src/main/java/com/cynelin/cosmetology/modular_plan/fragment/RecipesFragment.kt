/*
 * Shows a recipe plan taken from the hosting RecipesActivity: an HTML nutrition text, a
 * collapsible description panel, and green, yellow and red tabs that each list food items.
 * initView reads the plan, wires the click handlers and selects the green tab. setTabSelected
 * restyles the three tabs and calls loadFoodList, which refills the one shared foodItemBeanList
 * and then either shows the no-data text or binds the list to the RecyclerView. The adapter is
 * created on the first load that finds data and is reused afterwards, so foodPlanBean must be set
 * before any tab is selected.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.RecipesActivity
import com.cynelin.cosmetology.modular_plan.adapter.FoodAdapter
import com.cynelin.cosmetology.modular_plan.bean.FoodItemBean
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import com.noober.background.drawable.DrawableCreator

class RecipesFragment : BaseFragment() {
    /**
     * Read from the hosting activity in initView; while it is null, every check in loadFoodList
     * finds no lists and takes the no-data path.
     */
    var foodPlanBean: FoodPlanBean? = null
    /**
     * The single list instance given to FoodAdapter; loadFoodList clears and refills it in place
     * rather than replacing it.
     */
    val foodItemBeanList = mutableListOf<FoodItemBean>()
    /**
     * Stays null until the first load that finds data creates it.
     */
    var foodAdapter: FoodAdapter? = null

    override fun initView() {
        // The cast ties this fragment to RecipesActivity; any other host activity throws
        // ClassCastException here.
        foodPlanBean = (this.activity as RecipesActivity).foodPlanBean
        requireView().findViewById<FrameLayout>(R.id.closeDescLayout).setClickListener {
            val layout = requireView().findViewById<FrameLayout>(R.id.closeLayout)
            // The cast requires closeLayout's parent to be a LinearLayout.
            val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
            val animatorBackground = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f)
            // Despite its name, this holds the measured height, which is where the panel starts
            // collapsing from.
            val width = layout.measuredHeight

            animatorBackground.addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // Alpha runs from 1 to 0, and the same fraction scales the height: a 200px panel
                // at progress 0.25 is 50px tall.
                layoutParams.height = (width * progress).toInt()
                layout.layoutParams = layoutParams
            }

            animatorBackground.duration = 300
            animatorBackground.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The height has already reached 0 by the end; GONE also takes the panel out
                    // of layout.
                    layout.visibility = View.GONE
                }
            })
            animatorBackground.start()
        }
        // The plan's nutrition text is rendered as HTML markup.
        requireView().findViewById<TextView>(R.id.contentTv).text =
            Html.fromHtml(foodPlanBean?.nutritionRecipes)
        // Selecting green first also performs the first list load.
        setTabSelected(0)
        //绿色食物
        requireView().findViewById<TextView>(R.id.greenFoodTv).setClickListener {
            setTabSelected(0)
        }
        //黄色食物
        requireView().findViewById<TextView>(R.id.yellowFoodTv).setClickListener {
            setTabSelected(1)
        }
        //红色食物
        requireView().findViewById<TextView>(R.id.redFoodTv).setClickListener {
            setTabSelected(2)
        }
    }

    private fun loadFoodList(index: Int) {
        // Cleared first so switching tabs never keeps the previous tab's items; an index other
        // than 0, 1 or 2 leaves the list empty.
        foodItemBeanList.clear()
        when (index) {
            0 -> foodPlanBean?.greenRecipes?.let { foodItemBeanList.addAll(it) }
            1 -> foodPlanBean?.yellowRecipes?.let { foodItemBeanList.addAll(it) }
            2 -> foodPlanBean?.redRecipes?.let { foodItemBeanList.addAll(it) }
        }

        // This check looks at all three color lists, not only the selected one, so a tab with no
        // items of its own still reaches the RecyclerView with an empty list.
        if (foodPlanBean?.greenRecipes.isNullOrEmpty()
            && foodPlanBean?.redRecipes.isNullOrEmpty()
            && foodPlanBean?.yellowRecipes.isNullOrEmpty()
        ) {
            requireView().findViewById<TextView>(R.id.noDataTv).show()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hide()
            return
        }


        // A second check one level down: if every food item in every color has a null or empty
        // recipesList, no recipe exists anywhere and the no-data view is shown.
        val allRecipesEmpty = listOfNotNull(
            foodPlanBean?.greenRecipes,
            foodPlanBean?.redRecipes,
            foodPlanBean?.yellowRecipes
        )
            .flatten()
            .all { it.recipesList.isNullOrEmpty() }

        if (allRecipesEmpty) {
            requireView().findViewById<TextView>(R.id.noDataTv).show()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hide()
            return
        }

        if (foodAdapter == null) {
            foodAdapter = FoodAdapter(foodItemBeanList)
            requireView().findViewById<RecyclerView>(R.id.foodRl)
                .apply {
                    adapter = foodAdapter
                    layoutManager = LinearLayoutManager(this@RecipesFragment.context)
                    // Removes a decoration already at index 0 so the offsets are not applied
                    // twice.
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            super.getItemOffsets(outRect, view, parent, state)
                            outRect.top = view.dpToPx(15)
                            // Only the last row gets the 30dp bottom gap: with 3 items, position 2
                            // equals itemCount - 1.
                            if (parent.getChildLayoutPosition(view) == foodAdapter!!.itemCount - 1) {
                                outRect.bottom = view.dpToPx(30)
                            } else {
                                outRect.bottom = view.dpToPx(0)
                            }
                            outRect.left = view.dpToPx(0)
                            outRect.right = view.dpToPx(0)
                        }
                    })
                }
        } else {
            // Later tab switches reuse the adapter and pass it the refilled shared list.
            foodAdapter!!.setList(foodItemBeanList)
        }

    }

    fun setTabSelected(index: Int) {
        // Tabs that are not selected use this dark text color over a transparent background.
        val defaultTextColor = Color.parseColor("#FF1C1C1F")
        // Each tab gets a new drawable with 18dp rounded corners; only the tab matching index is
        // filled with its color and given white text.
        val mGreenSelectedBg = DrawableCreator.Builder()
            .setCornersRadius(mContext.dpToPx(18).toFloat())
            .setSolidColor(if (index == 0) Color.parseColor("#FF07C681") else Color.TRANSPARENT)
            .build()
        requireView().findViewById<TextView>(R.id.greenFoodTv).apply {
            background = mGreenSelectedBg
            setTextColor(if (index == 0) Color.WHITE else defaultTextColor)
        }

        val mYellowSelectedBg = DrawableCreator.Builder()
            .setCornersRadius(mContext.dpToPx(18).toFloat())
            .setSolidColor(if (1 == index) Color.parseColor("#FFFAC300") else Color.TRANSPARENT)
            .build()

        requireView().findViewById<TextView>(R.id.yellowFoodTv).apply {
            background = mYellowSelectedBg
            setTextColor(if (1 == index) Color.WHITE else defaultTextColor)
        }

        val mRedSelectedBg = DrawableCreator.Builder()
            .setCornersRadius(mContext.dpToPx(18).toFloat())
            .setSolidColor(if (2 == index) Color.parseColor("#FFF62F2F") else Color.TRANSPARENT)
            .build()
        requireView().findViewById<TextView>(R.id.redFoodTv).apply {
            background = mRedSelectedBg
            setTextColor(if (2 == index) Color.WHITE else defaultTextColor)
        }
        // The tabs are styled before the list loads, so the chosen tab still looks selected when
        // loadFoodList returns early with no data.
        loadFoodList(index)
    }

    /**
     * Layout resource supplied to BaseFragment.
     */
    override fun getLayoutId() = R.layout.modular_plan_fragment_recipes
}
