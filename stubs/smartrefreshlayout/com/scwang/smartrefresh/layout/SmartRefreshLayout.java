// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts one content view (a list, a scroll view...) with an optional header above it and footer
 * below it. Pulling down at the top (or autoRefresh) refreshes; pulling up at the bottom, or
 * scrolling the content to its end, loads more. Listeners are told, and the caller ends each
 * with finishRefresh / finishLoadMore. XML: app:srlEnableRefresh, app:srlEnableLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** Set once load more was switched on or off explicitly; a load-more listener then no longer switches it on. */
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableOverScrollDrag = true;
    private boolean mNoMoreData = false;
    private boolean mCreatorsApplied = false;
    private float mDragRate = 0.5f;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mSpinner = 0;
    private ValueAnimator mSpinnerAnimator;
    private float mTouchY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final RefreshKernel mKernel = () -> SmartRefreshLayout.this;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // This stub reads only srlEnableRefresh and srlEnableLoadMore from XML. The library
            // also reads its other srl attributes, such as srlDragRate and srlEnableAutoLoadMore,
            // so those attributes have no effect here and must be set in code.
            mEnableRefresh = booleanAttr(attrs, "srlEnableRefresh", mEnableRefresh);
            mEnableLoadMore = booleanAttr(attrs, "srlEnableLoadMore", mEnableLoadMore);
            mManualLoadMore = hasAttr(attrs, "srlEnableLoadMore");
        }
    }

    private boolean hasAttr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0) return false;
        android.content.res.TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        boolean has = a.hasValue(0);
        a.recycle();
        return has;
    }

    private boolean booleanAttr(AttributeSet attrs, String name, boolean fallback) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0) return fallback;
        android.content.res.TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        boolean value = a.getBoolean(0, fallback);
        a.recycle();
        return value;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) mHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && mFooter == null) mFooter = (RefreshFooter) child;
            else if (mContent == null) setContent(child);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mCreatorsApplied) {
            mCreatorsApplied = true;
            // If no creator was registered, this stub adds no header or footer at all, whereas the
            // library falls back to its own built-in default header and footer.
            if (mHeader == null && sHeaderCreator != null) setRefreshHeader(sHeaderCreator.createRefreshHeader(getContext(), this));
            if (mFooter == null && sFooterCreator != null) setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                    setContent(child);
                    break;
                }
            }
        }
    }

    private void setContent(View content) {
        mContent = content;
        // scrolling the content to its end loads more, when that is on
        content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (y != oldY && mEnableAutoLoadMore && !v.canScrollVertically(1)) startLoadMore();
        });
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        if (header != null) {
            View v = header.getView();
            if (v.getParent() == null) addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mPrimaryColors != null) header.setPrimaryColors(mPrimaryColors);
        }
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        if (footer != null) {
            View v = footer.getView();
            if (v.getParent() == null) addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mPrimaryColors != null) footer.setPrimaryColors(mPrimaryColors);
            footer.setNoMoreData(mNoMoreData);
        }
        requestLayout();
        return this;
    }

    public RefreshHeader getRefreshHeader() { return mHeader; }
    public RefreshFooter getRefreshFooter() { return mFooter; }

    // ------------------------------------------------------------------ layout

    private int height(RefreshInternal part) {
        return part == null ? 0 : part.getView().getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            boolean isPart = (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
            if (isPart) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int hSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        int h = heightMode == MeasureSpec.UNSPECIFIED ? contentHeight : resolveSize(contentHeight, heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), h);
        if (mContent != null && mContent.getVisibility() != GONE
                && (mContent.getMeasuredHeight() != h || mContent.getMeasuredWidth() != getMeasuredWidth())) {
            mContent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(0, 0, w, child.getMeasuredHeight());
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(0, h - child.getMeasuredHeight(), w, h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
        if (changed) {
            // The maximum drag height passed here is always twice the measured height. In the
            // library it comes from a configurable max drag rate, set through setHeaderMaxDragRate
            // and setFooterMaxDragRate.
            if (mHeader != null) mHeader.onInitialized(mKernel, height(mHeader), height(mHeader) * 2);
            if (mFooter != null) mFooter.onInitialized(mKernel, height(mFooter), height(mFooter) * 2);
        }
        applySpinner();
    }

    /** Places content, header and footer for the current spinner offset. */
    private void applySpinner() {
        if (mContent != null) mContent.setTranslationY(mSpinner);
        if (mHeader != null) {
            mHeader.getView().setTranslationY(mSpinner - height(mHeader));
            mHeader.getView().setVisibility(mSpinner > 0 ? VISIBLE : INVISIBLE);
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(mSpinner + height(mFooter));
            mFooter.getView().setVisibility(mSpinner < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner >= 0 && mHeader != null) {
            int hh = Math.max(1, height(mHeader));
            mHeader.onMoving(dragging, spinner / (float) hh, spinner, hh, hh * 2);
        }
        if (spinner <= 0 && mFooter != null) {
            int fh = Math.max(1, height(mFooter));
            mFooter.onMoving(dragging, -spinner / (float) fh, -spinner, fh, fh * 2);
        }
    }

    private void animateSpinner(int to, final Runnable end) {
        if (mSpinnerAnimator != null) mSpinnerAnimator.cancel();
        mSpinnerAnimator = ValueAnimator.ofInt(mSpinner, to);
        // The rebound animation here always lasts 250 ms. The library takes this length from its
        // rebound duration, which callers can change with setReboundDuration.
        mSpinnerAnimator.setDuration(250);
        mSpinnerAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        mSpinnerAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSpinnerAnimator = null;
                if (!cancelled && end != null) end.run();
            }
        });
        mSpinnerAnimator.start();
    }

    // ------------------------------------------------------------------ state

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    @Override
    public RefreshState getState() { return mState; }
    public boolean isRefreshing() { return mState == RefreshState.Refreshing; }
    public boolean isLoading() { return mState == RefreshState.Loading; }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int hh = height(mHeader);
        if (mHeader != null) mHeader.onStartAnimator(this, hh, hh * 2);
        animateSpinner(hh, null);
        // the listener runs once the current event is handled
        post(() -> {
            if (mState == RefreshState.Refreshing && mRefreshListener != null) mRefreshListener.onRefresh(this);
        });
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mState == RefreshState.None && mLoadMoreListener != null;
    }

    private void startLoadMore() {
        if (!canLoadMore()) return;
        setState(RefreshState.Loading);
        int fh = height(mFooter);
        if (mFooter != null) mFooter.onStartAnimator(this, fh, fh * 2);
        animateSpinner(-fh, null);
        post(() -> {
            if (mState == RefreshState.Loading && mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        });
    }

    /** Starts refreshing as if pulled (header shown, listener told); false if refreshing is off or busy. */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) return false;
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Ends a refresh: the header shows the result for as long as it asks, then closes. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing || (mState == RefreshState.None && mSpinner > 0)) {
            int delay = mHeader == null ? 0 : mHeader.onFinish(this, success);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading || (mState == RefreshState.None && mSpinner < 0)) {
            int delay = mFooter == null ? 0 : mFooter.onFinish(this, success);
            setState(RefreshState.LoadFinish);
            postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
        }
        return this;
    }

    /** Ends loading and marks that nothing more is to load (load more stays off until reset). */
    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    /** Ends a running refresh or load without a result. */
    public SmartRefreshLayout closeHeaderOrFooter() {
        if (mState == RefreshState.Refreshing) finishRefresh(false);
        else if (mState == RefreshState.Loading) finishLoadMore(false);
        else if (mSpinner != 0) animateSpinner(0, () -> setState(RefreshState.None));
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
        return this;
    }

    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    // ------------------------------------------------------------------ settings

    @Override
    public ViewGroup getLayout() { return this; }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public boolean isEnableRefresh() { return mEnableRefresh; }
    public boolean isEnableLoadMore() { return mEnableLoadMore; }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** Whether pulling up loads more even when the content does not fill the layout. */
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Whether the content may be pulled at all. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    /** Share of the finger's travel the content follows while pulled (0.5: half). */
    @Override
    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        mPrimaryColors = colors;
        if (mHeader != null) mHeader.setPrimaryColors(colors);
        if (mFooter != null) mFooter.setPrimaryColors(colors);
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    // names of the 1.0 line used by older screens
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadMoreListener listener) { return setOnLoadMoreListener(listener); }
    public SmartRefreshLayout setEnableLoadmore(boolean enabled) { return setEnableLoadMore(enabled); }
    public SmartRefreshLayout finishLoadmore() { return finishLoadMore(); }

    // ------------------------------------------------------------------ pull gesture

    private boolean canPullDown() {
        return mEnableRefresh && mEnableOverScrollDrag && mState == RefreshState.None
                && (mContent == null || !mContent.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        if (!canLoadMore() || !mEnableOverScrollDrag || mContent == null) return false;
        boolean full = mContent.canScrollVertically(-1) || mContent.canScrollVertically(1);
        return !mContent.canScrollVertically(1) && (full || mEnableLoadMoreWhenContentNotFull);
    }

    /**
     * This stub handles pulls only through these two touch callbacks. The library also acts as a
     * nested-scrolling parent, so a nested-scrolling child that consumes the gesture may pull the
     * header or footer there but not here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if ((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp())) {
                    mDragging = true;
                    mTouchY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the content did not take the touch: follow it here
                mTouchY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    float dy = ev.getY() - mTouchY;
                    if (!((dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp()))) return true;
                    mDragging = true;
                    mTouchY = ev.getY();
                }
                // The offset here follows the finger linearly at mDragRate the whole way, with no
                // upper limit. The library damps the pull so the offset slows as it nears the
                // maximum drag height.
                int spinner = (int) ((ev.getY() - mTouchY) * mDragRate);
                if (spinner > 0 && !canPullDown()) spinner = 0;
                if (spinner < 0 && !canPullUp()) spinner = 0;
                if (spinner > 0) setState(spinner >= height(mHeader) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                else if (spinner < 0) setState(-spinner >= height(mFooter) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                moveSpinner(spinner, true);
                if (mHeader != null && spinner > 0 && mHeader.isSupportHorizontalDrag()) {
                    mHeader.onHorizontalDrag(ev.getX() / Math.max(1, getWidth()), (int) ev.getX(), getWidth());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return true;
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    if (mHeader != null) mHeader.onReleased(this, height(mHeader), height(mHeader) * 2);
                    // A header here sees ReleaseToRefresh, then None, then Refreshing. In the
                    // library the released state is RefreshReleased (LoadReleased for the footer)
                    // instead of None, so header code that reacts to those states will not run
                    // here.
                    setState(RefreshState.None);
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    if (mFooter != null) mFooter.onReleased(this, height(mFooter), height(mFooter) * 2);
                    setState(RefreshState.None);
                    startLoadMore();
                } else {
                    setState(RefreshState.None);
                    animateSpinner(0, null);
                }
                return true;
        }
        return true;
    }
}
