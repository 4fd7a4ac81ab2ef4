/*
 * Collects the settings for one first-use guide through chained setters, then passes itself to a
 * GuideController. The setters only store values and return this, so they can be called in any
 * order before build() or show(). Both of those run validate() first, which rejects an empty or
 * null label and a fragment that has no activity. build() returns the controller without showing
 * it, while show() also displays it before returning. The fields are package-private, so code in
 * this package reads them directly.
 */
package com.cynelin.cosmetology.modular_function.guide.core;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cynelin.cosmetology.modular_function.guide.listener.GuideListener;
import com.cynelin.cosmetology.modular_function.guide.listener.OnStepChangedListener;
import com.cynelin.cosmetology.modular_function.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 建造者 Builder
 */

public class GuideBuilder {

    /**
     * 用于保持到SharedPreferences的key
     */
    String label;
    /**
     * 页面显示监听（展示，移除）
     */
    GuideListener listener;
    /**
     * 页面变化监听
     */
    OnStepChangedListener pageChangeListener;
    /**
     * 默认遮罩背景
     */
    int highlightStyle = 1;
    /**
     * Each added page is one step, kept in the order added; validate() does not reject an empty
     * list.
     */
    List<GuidePage> pages = new ArrayList<>();

    /**
     * 目标页面上的View
     */
    View targetView;

    /**
     * 总是显示
     */
    boolean alwaysShow;
    Activity activity;
    Fragment fragment;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is read from the fragment once, here; if the fragment is not attached it is
     * null, and validate() reports that when build() or show() runs.
     */
    public GuideBuilder(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * 设置目标View。
     */
    public GuideBuilder setTargetView(View view) {
        this.targetView = view;
        return this;
    }

    /**
     * 设置用来区分引导页的Key，必须设置。
     */
    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * 设置阴影样式。默认为1
     */
    public GuideBuilder setHighlightStyle(int highlightStyle) {
        this.highlightStyle = highlightStyle;
        return this;
    }

    /**
     * 设置是否总是显示，不进行持久化处理。默认为false。
     */
    public GuideBuilder setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /**
     * 新增页
     *
     * @param page 页面的布局、高亮位置。如果添加多个，则表示引导页增加一步。
     */
    public GuideBuilder addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /**
     * 引导页的显示、隐藏回调监听。
     */
    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 用于引导页的步数改变。
     */
    public GuideBuilder setPageChangeListener(OnStepChangedListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /**
     * Builder最终生成的方法.
     */
    public GuideController build() {
        validate();
        return new GuideController(this);
    }

    /**
     * 生成并立即显示引导页。
     */
    public GuideController show() {
        validate();
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }

    /**
     * 校验label与activity。
     */
    private void validate() {
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        // A builder made from an activity never fails this check, because its fragment field stays
        // null.
        if (activity == null && fragment != null) {
            throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
        }
    }
}
