/*
 * Shows drink advice from the host RecipesActivity's FoodPlanBean: the daily water intake text,
 * then the recommended drinks as one FoodAdapter group. When there are none, it shows the no-data
 * text and hides the list.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.RecipesActivity
import com.cynelin.cosmetology.modular_plan.adapter.FoodAdapter
import com.cynelin.cosmetology.modular_plan.bean.FoodItemBean
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import kotlinx.android.synthetic.main.modular_plan_fragment_drink.*

class DrinkFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.modular_plan_fragment_drink

    var foodAdapter: FoodAdapter? = null

    var foodPlanBean: FoodPlanBean? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Casts the host activity, so this fragment works only inside a RecipesActivity; under any
        // other host it throws a ClassCastException.
        foodPlanBean = (activity as RecipesActivity).foodPlanBean

        // A null bean or a null intake prints as the text null inside the message.
        contentTv.text =
            "建议摄入量:${foodPlanBean?.dailyWaterIntake}ml以上"

        doFoodAdapter()
    }

    private fun doFoodAdapter() {
        // This is true for a null bean too, so the code below can count on recommendDrinks being
        // non-null and non-empty.
        if (foodPlanBean?.recommendDrinks.isNullOrEmpty()) {
            noDataTv.visible()
            foodRl.gone()
            return
        }

        val foodList = ArrayList<FoodItemBean>()
        if (foodPlanBean != null && foodPlanBean?.recommendDrinks != null) {
            foodList.add(FoodItemBean("推荐饮品", foodPlanBean?.recommendDrinks!!))
        }

        foodAdapter = FoodAdapter(foodList)
        foodRl.adapter = foodAdapter
        foodRl.layoutManager =
            LinearLayoutManager(context)
    }
}
