/*
 * Shows a food plan's recipe text and a list of food items that can be switched between three
 * colour tabs. initView reads the plan from the hosting RecipesActivity, wires a fade-and-collapse
 * animation to the description's close button, renders the HTML recipe text and selects tab 0.
 * chooseColorFood restyles the three tab views and then calls doFoodAdapter, which refills the
 * shared foodItemBeanList from the matching group of the plan. doFoodAdapter either shows the
 * no-data hint or shows the items, creating the RecyclerView adapter on the first call and reusing
 * it afterwards.
 */
package com.cynelin.cosmetology.pplan.fragment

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
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseFragment
import com.cynelin.cosmetology.bean.plan.FoodItemBean
import com.cynelin.cosmetology.bean.plan.FoodPlanBean
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.dpToPx
import com.cynelin.cosmetology.ktx.ext.hideView
import com.cynelin.cosmetology.ktx.ext.showView
import com.cynelin.cosmetology.pplan.RecipesActivity
import com.cynelin.cosmetology.pplan.adapter.FoodAdapter
import com.noober.background.drawable.DrawableCreator

class RecipesFragment : BaseFragment() {

    /**
     * Set once in initView; the rest of the class reads it through safe calls, so a null plan
     * gives empty lists instead of a crash.
     */
    var foodPlanBean: FoodPlanBean? = null
    /**
     * This same list instance is passed to FoodAdapter when the adapter is created, and it is
     * cleared and refilled in place on every tab switch.
     */
    val foodItemBeanList = mutableListOf<FoodItemBean>()

    /**
     * Stays null until the first call to doFoodAdapter that has recipes to show; the item
     * decoration reads it with !!, which holds because it is assigned before the decoration is
     * added.
     */
    var foodAdapter: FoodAdapter? = null

    override fun initView() {
        // The cast throws ClassCastException unless the fragment is hosted by RecipesActivity.
        foodPlanBean = (activity as RecipesActivity).getFoodPlanBean()
        requireView().findViewById<FrameLayout>(R.id.closeDescLayout).clickWithTrigger {
            // The cast needs closeLayout's parent to be a LinearLayout. It also throws if the view
            // is missing, because a null cannot be cast to the non-null type.
            val params = view?.findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams as LinearLayout.LayoutParams
            val animator = ObjectAnimator.ofFloat(view?.findViewById<FrameLayout>(R.id.closeLayout), "alpha", 1f, 0f)
            // The height is read once before the animation starts, so each frame scales the
            // original height. For example, 200px at alpha 0.4 gives 80px.
            val height = requireView().findViewById<FrameLayout>(R.id.closeLayout).measuredHeight
            // Shrink the layout height along with the fading alpha
            animator.addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                params.height = (height * fraction).toInt()
                view?.findViewById<FrameLayout>(R.id.closeLayout)?.layoutParams = params
            }
            // The animation runs for 300 ms; at the end the layout is set to GONE, so no
            // zero-height space is left in the layout.
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<FrameLayout>(R.id.closeLayout)?.visibility = View.GONE
                }
            })
            animator.start()
        }
        requireView().findViewById<TextView>(R.id.contentTv).text = Html.fromHtml(foodPlanBean?.nutritionRecipes)

        // Tab 0 is selected on start, so the list and tab styles are already filled in before the
        // user taps anything.
        chooseColorFood(0)


        requireView().findViewById<TextView>(R.id.greenFoodTv).clickWithTrigger {
            chooseColorFood(0)
        }
        requireView().findViewById<TextView>(R.id.yellowFoodTv).clickWithTrigger {
            chooseColorFood(1)
        }
        requireView().findViewById<TextView>(R.id.redFoodTv).clickWithTrigger {
            chooseColorFood(2)
        }
    }

    /**
     * type is 0, 1 or 2. The matching tab gets its solid fill and white text, and the other two
     * get a transparent fill and dark text. Any other value leaves all three unselected and makes
     * doFoodAdapter clear the list.
     */
    private fun chooseColorFood(type: Int) {
        requireView().findViewById<TextView>(R.id.greenFoodTv).background = DrawableCreator.Builder().setCornersRadius(mContext.dpToPx(18).toFloat())
                .setSolidColor(
                        if (0 == type) {
                            Color.parseColor("#FF07C681")
                        } else {
                            Color.TRANSPARENT
                        }
                ).build()
        requireView().findViewById<TextView>(R.id.greenFoodTv).setTextColor(if (0 == type) {
            Color.WHITE
        } else {
            Color.parseColor("#FF1C1C1F")
        })

        requireView().findViewById<TextView>(R.id.yellowFoodTv).background = DrawableCreator.Builder().setCornersRadius(mContext.dpToPx(18).toFloat())
                .setSolidColor(
                        if (1 == type) {
                            Color.parseColor("#FFFAC300")
                        } else {
                            Color.TRANSPARENT
                        }
                ).build()
        requireView().findViewById<TextView>(R.id.yellowFoodTv).setTextColor(if (1 == type) {
            Color.WHITE
        } else {
            Color.parseColor("#FF1C1C1F")
        })

        requireView().findViewById<TextView>(R.id.redFoodTv).background = DrawableCreator.Builder().setCornersRadius(mContext.dpToPx(18).toFloat())
                .setSolidColor(
                        if (2 == type) {
                            Color.parseColor("#FFF62F2F")
                        } else {
                            Color.TRANSPARENT
                        }
                ).build()
        requireView().findViewById<TextView>(R.id.redFoodTv).setTextColor(if (2 == type) {
            Color.WHITE
        } else {
            Color.parseColor("#FF1C1C1F")
        })

        doFoodAdapter(type)
    }

    /**
     * The selected group is copied into foodItemBeanList before the emptiness checks, so the list
     * is updated even when the hint ends up shown.
     */
    private fun doFoodAdapter(type: Int) {
        foodItemBeanList.clear()
        when (type) {
            0 -> {
                foodPlanBean?.greenRecipes?.forEach {
                    foodItemBeanList.add(it)
                }
            }
            1 -> {
                foodPlanBean?.yellowRecipes?.forEach {
                    foodItemBeanList.add(it)
                }
            }
            2 -> {
                foodPlanBean?.redRecipes?.forEach {
                    foodItemBeanList.add(it)
                }
            }
        }
        // The first check looks at all three groups, not only the selected one. If none of them
        // holds a group, the hint replaces the list.
        if (foodPlanBean?.greenRecipes.isNullOrEmpty() && foodPlanBean?.redRecipes.isNullOrEmpty() && foodPlanBean?.yellowRecipes.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.noDataTv).showView()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hideView()
            return
        }

        // Empty hint stays only if no group in any color holds a recipe
        var showEmptyTv = true
        foodPlanBean?.greenRecipes?.forEach {
            if (!it.recipesList.isNullOrEmpty()) {
                showEmptyTv = false
            }
        }
        foodPlanBean?.redRecipes?.forEach {
            if (!it.recipesList.isNullOrEmpty()) {
                showEmptyTv = false
            }
        }
        foodPlanBean?.yellowRecipes?.forEach {
            if (!it.recipesList.isNullOrEmpty()) {
                showEmptyTv = false
            }
        }

        if (showEmptyTv) {
            requireView().findViewById<TextView>(R.id.noDataTv).showView()
            requireView().findViewById<RecyclerView>(R.id.foodRl).hideView()
            return
        }

        if (foodAdapter == null) {
            foodAdapter = FoodAdapter(foodItemBeanList)
            requireView().findViewById<RecyclerView>(R.id.foodRl).adapter = foodAdapter
            requireView().findViewById<RecyclerView>(R.id.foodRl).layoutManager = LinearLayoutManager(context)
            // Any decoration at index 0 is removed before one is added, so this creation path does
            // not stack a second set of offsets on the list.
            if (requireView().findViewById<RecyclerView>(R.id.foodRl).itemDecorationCount > 0) {
                requireView().findViewById<RecyclerView>(R.id.foodRl).removeItemDecorationAt(0)
            }
            requireView().findViewById<RecyclerView>(R.id.foodRl).addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Each item gets a 15dp top gap. Only the last position also gets a 30dp
                    // bottom gap, so with 4 items only position 3 gets it.
                    outRect.top = view.dpToPx(15)
                    if (parent.getChildLayoutPosition(view) == foodAdapter!!.itemCount - 1) {
                        outRect.bottom = view.dpToPx(30)
                    } else {
                        outRect.bottom = view.dpToPx(0)
                    }
                    outRect.left = view.dpToPx(0)
                    outRect.right = view.dpToPx(0)
                }
            })
        } else {
            // The adapter receives the same list object it was built with, now refilled for the
            // selected tab.
            foodAdapter?.setNewData(foodItemBeanList)
        }
    }

    /**
     * This layout must contain every view id looked up in this class, because most lookups are
     * used without null checks.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_recipes
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
