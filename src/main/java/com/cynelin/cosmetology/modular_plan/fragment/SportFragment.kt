/*
 * Shows a plan's sport targets and its recommended sport items, reading the plan from the hosting
 * RecipesActivity. initView stores the plan in foodPlanBean, wires a tap that fades and collapses
 * a header block, and fills the target text. It then calls doFoodAdapter, which relies on
 * foodPlanBean already being set. That method either shows the empty hint or builds the list, with
 * spacing that gives the last row extra room at the bottom.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.*
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.RecipesActivity
import com.cynelin.cosmetology.modular_plan.adapter.FoodAdapter
import com.cynelin.cosmetology.modular_plan.bean.FoodItemBean
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean

class SportFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.modular_plan_fragment_sport

    var foodPlanBean: FoodPlanBean? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast requires the host to be RecipesActivity. The plan itself may still be null, and
        // doFoodAdapter treats a null plan the same as an empty one.
        foodPlanBean = (activity as RecipesActivity).foodPlanBean
        requireView().findViewById<FrameLayout>(R.id.closeDescLayout).click {
            val params =
                requireView().findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams as LinearLayout.LayoutParams
            val animator =
                ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.closeLayout), "alpha", 1f, 0f)
            // The full height is captured once before the animation, so each frame scales from
            // that height. For example, a 200px layout at alpha 0.5 is set to 100px.
            val closeHeight = requireView().findViewById<FrameLayout>(R.id.closeLayout).measuredHeight
            // The animated alpha also serves as the height factor, so the fade and the collapse
            // reach 0 together.
            animator.addUpdateListener {
                val animatedValue = it.animatedValue as Float
                params.height = (closeHeight * animatedValue).toInt()
                view?.findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams = params
            }
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Setting GONE once the animation ends drops the collapsed layout from layout
                    // passes. The safe call covers a view that was destroyed before the 300 ms
                    // end.
                    view?.findViewById<FrameLayout>(R.id.closeLayout)?.visibility = View.GONE
                }
            })
            animator.start()
        }
        requireView().findViewById<TextView>(R.id.contentTv).text =
            "有氧运动:${foodPlanBean?.aerobicSteps}步以上\n" +
                    "抗阻运动:${foodPlanBean?.resistanceMovementTime}分钟以上"
        doFoodAdapter()
    }


    private fun doFoodAdapter() {
        // Show the empty hint when there is no plan or no sport has any recipe
        if (foodPlanBean?.recommendSports?.flatMap { it.recipesList ?: emptyList() }?.isEmpty() != false) {
            requireView().findViewById<TextView>(R.id.noDataTv).show()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hide()
            return
        }
        // The list holds the recommended sport items themselves. Their recipe lists only decide,
        // in the check above, whether anything is shown.
        val list = ArrayList<FoodItemBean>()
        foodPlanBean?.recommendSports?.forEach {
            list.add(it)
        }
        foodAdapter = FoodAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.foodRl).adapter = foodAdapter
        requireView().findViewById<RecyclerView>(R.id.foodRl).layoutManager = LinearLayoutManager(context)
        // Each row gets 15dp at the top and no side offsets.
        requireView().findViewById<RecyclerView>(R.id.foodRl).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.run {
                    top = view.dp2px(15)
                    // foodAdapter is assigned before this decoration is attached, so it is set
                    // whenever offsets are computed. With 4 items, only position 3 gets the 30dp
                    // bottom.
                    if (parent.getChildLayoutPosition(view) == foodAdapter!!.itemCount - 1)
                        bottom = view.dp2px(30)
                    else
                        bottom = view.dp2px(0)
                    left = view.dp2px(0)
                    right = view.dp2px(0)
                }
            }
        })
    }

    /**
     * Assigned only in doFoodAdapter. It stays null when the empty hint is shown.
     */
    var foodAdapter: FoodAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
