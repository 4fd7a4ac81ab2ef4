/*
 * Shows a page of recommended drinks. On initView it takes the food plan from the hosting
 * RecipesActivity and writes the daily water intake into the header text. It then fills a vertical
 * RecyclerView through FoodAdapter, or shows the no-data text and hides the list when there is
 * nothing to display.
 */
package com.cynelin.cosmetology.pplan.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseFragment
import com.cynelin.cosmetology.bean.plan.FoodItemBean
import com.cynelin.cosmetology.bean.plan.FoodPlanBean
import com.cynelin.cosmetology.ktx.ext.dpToPx
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.pplan.RecipesActivity
import com.cynelin.cosmetology.pplan.adapter.FoodAdapter

class DrinkFragment : BaseFragment() {

    var foodPlanBean: FoodPlanBean? = null

    var foodAdapter: FoodAdapter? = null

    override fun getLayoutId() = R.layout.fragment_drink


    private fun doFoodAdapter() {
        // No plan, no drinks, or no drink with recipes
        if (foodPlanBean?.recommendDrinks?.all { it.recipesList.isNullOrEmpty() } != false) {
            requireView().findViewById<TextView>(R.id.noDataTv).show()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hide()
            return
        }
        val list = mutableListOf<FoodItemBean>()
        foodPlanBean?.recommendDrinks?.forEach {
            list.add(it)
        }
        foodAdapter = FoodAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.foodRl).adapter = foodAdapter
        requireView().findViewById<RecyclerView>(R.id.foodRl).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.foodRl).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = view.dpToPx(15)
                // Only the last row gets a 30dp bottom gap, and every row gets 15dp on top. This
                // works because foodAdapter is assigned earlier in this method, before any layout
                // pass calls the decoration.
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


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast throws if this fragment is hosted by any activity other than RecipesActivity.
        foodPlanBean = (activity as RecipesActivity).getFoodPlanBean()
        requireView().findViewById<TextView>(R.id.contentTv).text =
            "建议摄入量:${foodPlanBean?.dailyWaterIntake}ml以上"
        doFoodAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
