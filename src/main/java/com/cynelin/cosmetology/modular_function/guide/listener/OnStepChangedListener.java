/*
 * Callback for reacting when the guide moves to another step.
 */
package com.cynelin.cosmetology.modular_function.guide.listener;

/**
 * 页数变化接口
 */
public interface OnStepChangedListener {

    void onStepChanged(int endIndex);
}
