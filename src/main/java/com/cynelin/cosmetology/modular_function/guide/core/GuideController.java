/*
 * Shows a sequence of full-screen overlay pages on top of a view. Each page is a GuideLayout that
 * dims everything, cuts holes over the highlighted areas and places hint layouts next to them.
 * show checks how often the label was shown in SharedPreferences, then posts the work that raises
 * the count and adds page 0. Tapping the background or a dismiss id calls next, which shows the
 * following page or, after the last one, removes the overlay. One GuideLayout is attached at a
 * time, held in current, and the listeners hear of the show, each page change and the removal.
 */
package com.cynelin.cosmetology.modular_function.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cynelin.cosmetology.modular_function.guide.GuideHelper;
import com.cynelin.cosmetology.modular_function.guide.model.GuidePage;
import com.cynelin.cosmetology.modular_function.guide.model.HighLight;
import com.cynelin.cosmetology.modular_function.guide.model.HighLightOptions;

/**
 * Shows the pages of a {@link GuideBuilder} one after another over the target view (the window's
 * content when none is set). A guide with a label is shown once, unless alwaysShow is set or
 * {@link GuideHelper#resetGuide} cleared it.
 */
public class GuideController {

    private final GuideBuilder builder;
    private final SharedPreferences prefs;
    /**
     * Set in show; every page is added to this view.
     */
    private ViewGroup parent;
    /**
     * Null before the first page and after remove.
     */
    private GuideLayout current;
    private int index;

    public GuideController(GuideBuilder builder) {
        this.builder = builder;
        // Opened once per controller, under the file name from GuideHelper.
        this.prefs = builder.activity.getSharedPreferences(GuideHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void show() {
        // How often this label has been shown; an unknown label reads 0.
        int shown = prefs.getInt(builder.label, 0);
        // With alwaysShow off, once the count reaches GuideHelper.DEFAULT_STATE nothing is posted
        // and the guide stays hidden.
        if (!builder.alwaysShow && shown >= GuideHelper.DEFAULT_STATE) return;
        View target = builder.targetView != null ? builder.targetView
                : builder.activity.findViewById(android.R.id.content);
        // A target that is not a ViewGroup throws ClassCastException here.
        parent = (ViewGroup) target;
        // The count is written inside the posted block, so it rises only when the guide actually
        // starts; apply saves it asynchronously.
        parent.post(() -> {
            prefs.edit().putInt(builder.label, shown + 1).apply();
            if (builder.listener != null) builder.listener.onShow(this);
            // Always starts at page 0; an empty page list throws from get(0).
            showPage(0);
        });
    }

    private void showPage(int index) {
        this.index = index;
        // Removing the previous layout first keeps exactly one overlay attached.
        if (current != null) parent.removeView(current);
        current = new GuideLayout(parent.getContext(), builder.pages.get(index));
        // -1 is MATCH_PARENT, so the overlay covers the parent in both directions.
        parent.addView(current, new FrameLayout.LayoutParams(-1, -1));
        // Receives the zero-based index, e.g. 0 for the first page.
        if (builder.pageChangeListener != null) builder.pageChangeListener.onStepChanged(index);
    }

    private void next() {
        // With 3 pages, next from index 0 or 1 shows 1 or 2; from index 2 it removes the overlay.
        if (index < builder.pages.size() - 1) showPage(index + 1);
        else remove();
    }

    public void remove() {
        // A second call returns at once, so onRemove fires once per shown guide.
        if (current == null) return;
        parent.removeView(current);
        current = null;
        if (builder.listener != null) builder.listener.onRemove(this);
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        /**
         * With CLEAR mode this paint erases the pixels it covers instead of painting over them.
         */
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            // FrameLayout skips onDraw by default; this turns it on so the dimming and holes get
            // painted.
            setWillNotDraw(false);
            // A clickable view consumes touches, so taps stop at the overlay and do not reach the
            // views beneath.
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Without background dismiss, only the ids in clickToDismissIds advance the guide, and
            // those are bound only when a layout is set. With neither, the overlay stays until
            // remove is called.
            if (page.isBackgroundDismiss()) setOnClickListener(v -> next());
            if (page.getLayoutResId() != 0) {
                View layout = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
                addView(layout);
                for (int id : page.getClickToDismissIds()) {
                    View view = layout.findViewById(id);
                    // Ids that are not found in the layout are skipped.
                    if (view != null) view.setOnClickListener(v -> next());
                }
            }
            for (HighLight highLight : page.getHighLights()) {
                HighLightOptions options = highLight.getOptions();
                // A highlight with no options or no layout id still gets its hole, but no hint
                // view.
                if (options == null || options.layoutId == 0) continue;
                View hint = LayoutInflater.from(context).inflate(options.layoutId, this, false);
                // The tag marks hint views, so onLayout can tell them apart from the page layout.
                hint.setTag(highLight);
                addView(hint);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // super lays out every child first; the hint views are then moved next to their
            // highlight.
            super.onLayout(changed, l, t, r, b);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getTag() instanceof HighLight)) continue;
                HighLight highLight = (HighLight) child.getTag();
                HighLightOptions options = highLight.getOptions();
                // getRectF receives parent, the view this overlay fills.
                RectF rect = highLight.getRectF(parent);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // alignCenter first centres the hint on the highlight; the gravity switch then
                // overrides one axis.
                float x = options.alignCenter ? rect.centerX() - w / 2f : rect.left;
                float y = options.alignCenter ? rect.centerY() - h / 2f : rect.top;
                // Example: TOP with rect.top 400, h 100 and padding 20 puts y at 280. Any gravity
                // not listed, BOTTOM included, puts the hint below at rect.bottom + padding.
                switch (options.gravity) {
                    case Gravity.TOP: y = rect.top - h - options.padding; break;
                    // LEFT and START are handled alike, as are RIGHT and END, so layout direction
                    // does not change the side.
                    case Gravity.LEFT: case Gravity.START: x = rect.left - w - options.padding; break;
                    case Gravity.RIGHT: case Gravity.END: x = rect.right + options.padding; break;
                    default: y = rect.bottom + options.padding; break;
                }
                child.layout((int) x, (int) y, (int) x + w, (int) y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing into a separate layer lets the CLEAR paint punch transparent holes in the
            // dim colour rather than in what lies beneath.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // drawColor takes ARGB, so this fills the layer with translucent black.
            canvas.drawColor(0xB3000000);
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectF(parent);
                switch (highLight.getShape()) {
                    case CIRCLE:
                        // The radius is half the larger side plus round; e.g. a 100×60 rect with
                        // round 10 gives radius 60.
                        canvas.drawCircle(rect.centerX(), rect.centerY(),
                                Math.max(rect.width(), rect.height()) / 2f + highLight.getRound(), clear);
                        break;
                    case OVAL:
                        canvas.drawOval(rect, clear);
                        break;
                    case ROUND_RECTANGLE:
                        // round serves as the corner radius in both directions.
                        canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clear);
                        break;
                    default:
                        // Every other shape cuts the plain rectangle.
                        canvas.drawRect(rect, clear);
                }
            }
            // Restoring composites the layer, holes included, onto the canvas.
            canvas.restoreToCount(layer);
        }
    }
}
