package com.cynelin.cosmetology.modular_function.guide.listener;

import com.cynelin.cosmetology.modular_function.guide.core.GuideController;

/**
 * 显示隐藏监听器／回调
 */

public interface GuideListener {
    /**
     * 展示页面时候的回调
     */
    void onShow(GuideController controller);

    /**
     * 移除引导界面的回调.
     */
    void onRemove(GuideController controller);
}
