/*
 * ViewPager whose swiping is off by default. With canScroll false, touches are neither intercepted
 * nor handled, so child views get them and pages change only through code such as setCurrentItem;
 * setCanScroll(true) restores normal swiping.
 */
package com.cynelin.cosmetology.pmine.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 控制viewpager的横向滑动viewpager
 */

public class CanScrollViewPager extends ViewPager {
    private boolean canScroll=false;
    public CanScrollViewPager(Context context) {
        this(context, null);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * canScroll为true:表示ViewPager可以横向滑动,false:表示ViewPager不可以横向滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(canScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
