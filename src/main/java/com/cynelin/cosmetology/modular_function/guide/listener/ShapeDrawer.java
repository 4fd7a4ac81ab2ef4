package com.cynelin.cosmetology.modular_function.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 自定形状绘制器/回调接口
 */
public interface ShapeDrawer {

    /**
     * 绘制自定义形状
     *
     * @param canvas 绘制用的canvas
     * @param rectF 此自定义形状占的矩形边框
     */
    void draw(Canvas canvas, RectF rectF);
}
