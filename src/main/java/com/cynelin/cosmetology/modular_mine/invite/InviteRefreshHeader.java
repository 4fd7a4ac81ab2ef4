/*
 * Pull-to-refresh header for the invite page, built for SmartRefreshLayout: construction inflates
 * a Lottie loading animation tinted white and 80 dp tall. The layout calls onStartAnimator to play
 * it when refreshing starts and onFinish to cancel it when refreshing ends. Drag progress, state
 * changes, theme colours and horizontal drag are all ignored.
 */
package com.cynelin.cosmetology.modular_mine.invite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils;
import com.cynelin.cosmetology.modular_mine.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 邀请页面 下拉刷新头部
 */
public class InviteRefreshHeader extends FrameLayout implements RefreshHeader {

    LottieAnimationView loadingAnimation;

    public InviteRefreshHeader(@NonNull Context context) {
        // Both shorter constructors chain into the three-argument one, so initView runs exactly
        // once whichever is used.
        this(context, null);
    }

    public InviteRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null root the inflated view gets no parent layout params here; addView later
        // gives it the FrameLayout defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.modular_mine_invite_refresh_content_loading_layout, null);
        loadingAnimation = view.findViewById(R.id.animation);
        loadingAnimation.setColorFilter(Color.WHITE);
        // These params come from the animation's parent in the inflated layout; changing height in
        // place before addView lets the first layout pass already use 80 dp.
        ViewGroup.LayoutParams layoutParams = loadingAnimation.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(context, 80.0F);
        addView(view);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header slide down together with the content as the user pulls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The guard stops a repeated start call from restarting the animation at its first frame.
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        loadingAnimation.cancelAnimation();
        // Zero asks the layout for no extra delay before it closes the header.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

    }
}
