/*
 * Shows the sport part of a plan taken from the hosting RecipesActivity. It writes the aerobic
 * step count and resistance time into a text view, then lists the recommended sports or shows an
 * empty-state text. initView also hooks closeDescLayout's animateHide callback: closeLayout fades
 * out, shrinks to zero height over 300 ms, and is then set GONE. refreshSportList reads
 * foodPlanBean, so initView assigns that bean first.
 */
package com.cynelin.cosmetology.pplan.fragment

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
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseFragment
import com.cynelin.cosmetology.bean.plan.FoodItemBean
import com.cynelin.cosmetology.bean.plan.FoodPlanBean
import com.cynelin.cosmetology.ktx.ext.animateHide
import com.cynelin.cosmetology.ktx.ext.dp
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.pplan.RecipesActivity
import com.cynelin.cosmetology.pplan.adapter.FoodAdapter

class SportFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_sport
    }

    var foodPlanBean: FoodPlanBean? = null

    var foodAdapter: FoodAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        //食疗方案
        foodPlanBean = (activity as RecipesActivity).foodPlanBean
        val mCloseLayout: FrameLayout = requireView().findViewById(R.id.closeDescLayout)
        mCloseLayout.animateHide {
            // closeLayout must sit in a LinearLayout, since its params are cast to
            // LinearLayout.LayoutParams.
            val layoutParams = view?.findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams as LinearLayout.LayoutParams
            val va = ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.closeLayout), "alpha", 1f, 0f)
            // The height is read once, before animating, so every frame scales from the full
            // measured size.
            val maxHeight = requireView().findViewById<FrameLayout>(R.id.closeLayout).measuredHeight
            // Height follows alpha: with maxHeight 200 px, an alpha of 0.5 gives 100 px, so the
            // view collapses as it fades.
            va.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                layoutParams.height = (maxHeight * value).toInt()
                view?.findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams = layoutParams
            }
            va.duration = 300
            va.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Once height and alpha reach zero, GONE removes the view from layout
                    // entirely.
                    view?.findViewById<FrameLayout>(R.id.closeLayout)?.visibility = View.GONE
                }
            })
            va.start()
        }

        requireView().findViewById<TextView>(R.id.contentTv).text = "有氧运动:${foodPlanBean?.aerobicSteps}步以上\n抗阻运动:${foodPlanBean?.resistanceMovementTime}"
        refreshSportList()
    }

    private fun refreshSportList() {
        // Stays true, and the empty text is shown, when the bean or its sport list is null, or
        // when every recipesList is null or empty.
        var flag = true
        foodPlanBean?.recommendSports?.forEach {
            if (!it.recipesList.isNullOrEmpty()) {
                flag = false
            }
        }
        if (flag) {
            requireView().findViewById<TextView>(R.id.noDataTv).visible()
            requireView().findViewById<RecyclerView>(R.id.foodRl).gone()
        } else {
            // Every sport is copied, including ones with empty recipesList, once at least one has
            // recipes.
            val foodList = arrayListOf<FoodItemBean>()
            foodPlanBean?.recommendSports?.forEach {
                foodList.add(it)
            }
            foodAdapter = FoodAdapter(foodList)
            requireView().findViewById<RecyclerView>(R.id.foodRl).adapter = foodAdapter
            requireView().findViewById<RecyclerView>(R.id.foodRl).layoutManager = LinearLayoutManager(context)
            // Each item gets 15 dp above it, and only the last also gets 30 dp below.
            requireView().findViewById<RecyclerView>(R.id.foodRl).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.top = view.dp(15)
                    // The adapter was assigned just before, so the non-null assertion holds while
                    // this decoration is attached.
                    if (parent.getChildLayoutPosition(view) == foodAdapter!!.itemCount - 1) {
                        outRect.bottom = view.dp(30)
                    } else {
                        outRect.bottom = view.dp(0)
                    }
                    outRect.left = view.dp(0)
                    outRect.right = view.dp(0)
                }
            })
        }
    }

}
