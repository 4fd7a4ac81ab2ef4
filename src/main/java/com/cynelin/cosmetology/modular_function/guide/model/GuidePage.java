/*
 * Holds the settings of one guide step, filled by chained calls that each return the same page.
 * Highlights are appended in call order, while a later call to either setter replaces the layout,
 * its dismiss ids or the background flag. The getters return the stored list and array themselves,
 * so changes made through them reach this page.
 */
package com.cynelin.cosmetology.modular_function.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a guide: its highlights, an optional full-screen layout whose given views close the
 * step, and whether a tap on the background closes it.
 */
public class GuidePage {

    private final List<HighLight> highLights = new ArrayList<>();
    /**
     * Stays 0 until setLayoutAndVisibilityView is called.
     */
    private int layoutResId;
    /**
     * Starts as an empty array, so a page that never sets a layout reports zero dismiss ids
     * instead of null.
     */
    private int[] clickToDismissIds = new int[0];
    private boolean backgroundDismiss = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, HighLightOptions options) {
        highLights.add(new HighLight(view, shape, round, options));
        return this;
    }

    public GuidePage setLayoutAndVisibilityView(int layoutResId, int... clickToDismissIds) {
        this.layoutResId = layoutResId;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setBackgroundDismiss(boolean backgroundDismiss) {
        this.backgroundDismiss = backgroundDismiss;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public boolean isBackgroundDismiss() {
        return backgroundDismiss;
    }
}
