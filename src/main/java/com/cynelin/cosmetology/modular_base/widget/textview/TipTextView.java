/*
 * Shows a text view as a short-lived tip. show() makes the view visible and slides it down by
 * titleHeight pixels over one second, and when that slide ends it calls hide(). hide() waits two
 * seconds, then slides the view back up while fading it out, and finally sets it GONE. Both
 * translate animations use fill-after, so the view stays at its lowered offset between the two
 * steps. titleHeight is read each time an animation is built, so a new value only affects the next
 * one.
 */
package com.cynelin.cosmetology.modular_base.widget.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class TipTextView extends AppCompatTextView {
    /**
     * Duration of both the return slide and the fade in hide(), so the two finish together.
     */
    private static final int FADE_DURATION_MS = 400;
    private static final int SLIDE_DURATION_MS = 1000;
    private static final int HIDE_DELAY_MS = 2000;
    /**
     * Slide distance in pixels. show() and the delayed runnable in hide() both read it; it can
     * also be set through setTitleHeight.
     */
    public int titleHeight = 100;

    public TipTextView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Moves from the view's own position (0) down to titleHeight, for example 100 px below.
        Animation ctrAnim = new TranslateAnimation(0, 0, 0, titleHeight);
        ctrAnim.setDuration(SLIDE_DURATION_MS);
        // Keeps the view at the lowered offset after the slide, so the tip stays in place during
        // the hide delay.
        ctrAnim.setFillAfter(true);
        startAnimation(ctrAnim);
        ctrAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the dismissal, so the tip lingers for HIDE_DELAY_MS after it arrives.
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hide() {
        // A no-argument Handler binds to the calling thread's Looper, so the delayed runnable runs
        // on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts at titleHeight, where show() left the view, and returns to 0.
                Animation ctrAnim1 = new TranslateAnimation(0, 0, titleHeight, 0);
                ctrAnim1.setDuration(FADE_DURATION_MS);
                ctrAnim1.setFillAfter(true);

                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(FADE_DURATION_MS);

                // Passing true makes the slide and the fade share one interpolator.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(ctrAnim1);
                animationSet.addAnimation(animation);
                startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE rather than INVISIBLE, so the hidden tip takes no layout space.
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, HIDE_DELAY_MS);
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
