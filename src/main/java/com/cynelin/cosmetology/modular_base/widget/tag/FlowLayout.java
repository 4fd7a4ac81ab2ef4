/*
 * Places children left to right in rows, wrapping a child to a new row when it would not fit in
 * the width left after padding, and aligns each row to the start, centre or end. onMeasure runs
 * the wrapping pass to sum each row's tallest child and find the widest row. onLayout repeats it
 * with the measured sizes, storing each row's views, height and width in parallel lists, then
 * positions rows top down. Both passes must apply the same fit rule or the laid-out rows would not
 * match the measured height. Child margins count in every size, which is why all layout params are
 * MarginLayoutParams.
 */
package com.cynelin.cosmetology.modular_base.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.cynelin.cosmetology.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    private static final int DIRECTION_START = -1;
    private static final int DIRECTION_CENTER = 0;
    private static final int DIRECTION_END = 1;
    private static final String TAG = "FlowLayout";
    /**
     * Parallel lists indexed by row, rebuilt on each onLayout call and visible to subclasses.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    private int direction;
    private List<View> currentLine = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Index 3 of the FlowLayout styleable selects the alignment, defaulting to start; under a
        // right-to-left locale a start setting becomes end and an end setting becomes start.
        direction = ta.getInt(3, DIRECTION_START);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (direction == DIRECTION_START) {
                direction = DIRECTION_END;
            } else {
                direction = DIRECTION_START;
            }
        }
        ta.recycle();
    }


    /**
     * Children added without params get MarginLayoutParams, keeping the casts in onMeasure and
     * onLayout valid.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();
        //Create line
        for (int c = 0; c < cCount; c++) {
            View child = getChildAt(c);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps when the child plus its margins would overflow the padded width. A first child
            // too wide on its own still meets this with an empty line, so a zero-height,
            // zero-width row is stored before it.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                // The new row starts at this child's height, and the lines below add its width to
                // the reset row width.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                currentLine = new ArrayList();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }

        // The last row is not closed inside the loop, so it is stored here; with no visible
        // children this is a single empty row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int curL = getPaddingLeft();
        int curT = getPaddingTop();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            // Picks each row's starting x. Example for centre: width 500, padding 10 on each side
            // and a row width of 300 give (480 - 300) / 2 + 10 = 100.
            switch (direction) {
                case DIRECTION_START:
                    curL = getPaddingLeft();
                    break;
                case DIRECTION_END:
                    curL = width - lineWidth - getPaddingRight();
                    // Reversing the stored row places its children from the right-aligned start
                    // point in reverse order, so the first child ends up rightmost.
                    Collections.reverse(currentLine);
                    break;
                case DIRECTION_CENTER:
                    curL = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
            }
            int lineSize = currentLine.size();
            for (int j = 0; j < lineSize; j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = curL + lp.leftMargin;
                int ct = curT + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);
                curL += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack with no extra spacing; each advances by its tallest child plus that
            // child's vertical margins.
            curT += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = 0;
        int heightResult = 0;


        int measuredWidth = 0;
        int measuredHeight = 0;

        int childWidth = 0;
        int childHeight = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int cCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A gone last child skips the closing step at the end of the loop, so the open row
                // is added to the totals here.
                if (i == cCount - 1) {
                    widthResult = Math.max(lineWidth, widthResult);
                    heightResult += lineHeight;
                }
                continue;
            }
            // measureChild does not subtract margins, so they are added to the measured size right
            // after.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;


            // Same fit rule as onLayout, checked against the spec size whatever its mode. Example:
            // 300 available and children 120, 120 and 120 wide give rows of 240 and 120, so
            // widthResult is 240 and the height is both rows added.
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                widthResult = Math.max(widthResult, lineWidth);
                lineWidth = childWidth;
                heightResult += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            if (i == cCount - 1) {
                widthResult = Math.max(lineWidth, widthResult);
                heightResult += lineHeight;
            }
        }
        // EXACTLY uses the given size; other modes use content plus padding, which an AT_MOST
        // limit does not cap.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            default:
                measuredWidth = widthResult + getPaddingLeft() + getPaddingRight();
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            default:
                measuredHeight = heightResult + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Converts params from a parent without margins into MarginLayoutParams, keeping the casts
     * valid.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
