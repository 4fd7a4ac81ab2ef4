package com.cynelin.cosmetology.modular_function.guide.listener;

import android.view.View;

import com.cynelin.cosmetology.modular_function.guide.core.GuideController;

/**
 * View点击的回调
 */

public interface OnViewClickListener {

    /**
     * 点击回调
     *
     * @param view 被点击的View
     * @param controller 获取控制类
     */
    void onViewClick(View view, GuideController controller);
}
