/*
 * Full-screen vertical panel that shows either a looping loading animation or an empty or error
 * message made of an image, two texts and a retry button. setViewData(LoadingConfig) first reveals
 * the parts the config fills in, then setStatus applies the status code, which may hide them
 * again, show an animation, or hide the whole panel. The flag given to setViewData(boolean) picks
 * which of the two animation views and backgrounds is used, and it is remembered for later loading
 * states. The retry task runs only when the button is clicked.
 */
package com.cynelin.cosmetology.modular_base.widget.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SizeUtils;
import com.cynelin.cosmetology.modular_base.R;

@SuppressLint("ViewConstructor")
public class LoadingStatusView extends LinearLayout implements View.OnClickListener {

    private LinearLayout layout;
    private Runnable retryTask;
    private ImageView imageView;
    private final TextView infoText;
    private TextView suggestText;
    private LottieAnimationView animationView;
    private TextView clickText;
    private LottieAnimationView darkAnimationView;
    private boolean darkMode;
    public LoadingStatusView(Context context, Runnable retryTask) {
        super(context);
        this.retryTask = retryTask;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflates into this view itself (attach is true), so the findViewById calls below search
        // the freshly added children.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_status, this, true);
        layout = findViewById(R.id.layout_ll);
        imageView = findViewById(R.id.imageIv);
        infoText = findViewById(R.id.infoTv);
        suggestText = findViewById(R.id.suggestTv);
        animationView = findViewById(R.id.animation);
        darkAnimationView = findViewById(R.id.darkAnimation);
        clickText = findViewById(R.id.clickTv);
        clickText.setOnClickListener(this);
        // The outer layout also gets this listener, so taps on it are consumed, but onClick acts
        // only on the button id.
        layout.setOnClickListener(this);
        int app_background_color = context.getResources().getColor(R.color.app_background_color);
        setBackgroundColor(app_background_color);
    }

    /**
     * Zero keeps the layout's own margin. Otherwise 40 is added, so a bottomHeight of 20 passes 60
     * to SizeUtils.dp2px.
     */
    private void setBottomHeight(int bottomHeight){
        if (bottomHeight != 0){
            LayoutParams params = (LayoutParams) clickText.getLayoutParams();
            params.bottomMargin = SizeUtils.dp2px((float) (bottomHeight + 40));
            clickText.setLayoutParams(params);
        }
    }

    /**
     * Status 1 swaps the message parts for the animation that matches the stored darkMode. Status
     * 2 stops both animations, hides everything and then hides the panel itself. Status 4 keeps
     * the message parts from setViewData, forces a white background and stops both animations. Any
     * other code only makes the panel visible.
     */
    private void setStatus(int status){
        boolean visibility = true;
        switch (status) {
            case 1:
                imageView.setVisibility(GONE);
                infoText.setVisibility(GONE);
                suggestText.setVisibility(GONE);
                clickText.setVisibility(GONE);
                setViewData(darkMode);
                break;
            case 2:
                setAnimationLav(false);
                setDarkAnimation(false);
                imageView.setVisibility(GONE);
                infoText.setVisibility(GONE);
                suggestText.setVisibility(GONE);
                clickText.setVisibility(GONE);
                visibility = false;
                break;
            case 4:
                layout.setBackgroundResource(R.color.white);
                setAnimationLav(false);
                setDarkAnimation(false);
                break;
            default:
                break;
        }
        // Every status except 2 ends visible, so a panel reused after status 2 shows again.
        setVisibility(visibility ? VISIBLE : GONE);
    }

    public LoadingStatusView setRetryTask(Runnable retryTask){
        this.retryTask = retryTask;
        return this;
    }

    public Runnable getRetryTask() {
        return retryTask;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clickTv){
            // With a null task, for example when the factory got none, the button does nothing.
            if (retryTask != null){
                retryTask.run();
            }
        }
    }

    public void setAnimationLav(boolean isStart){
        if (isStart) {
            animationView.setVisibility(VISIBLE);
            animationView.playAnimation();
        } else {
            animationView.setVisibility(GONE);
            animationView.cancelAnimation();
        }
    }

    public void setDarkAnimation(boolean isStart){
        if (isStart) {
            darkAnimationView.setVisibility(VISIBLE);
            darkAnimationView.playAnimation();
        } else {
            darkAnimationView.setVisibility(GONE);
            darkAnimationView.cancelAnimation();
        }
    }

    /**
     * Parts are only ever made visible here and never hidden when empty. A view left GONE by an
     * earlier status 1 or 2 therefore stays hidden if the new config has no image or text for it.
     * Only the button's visibility always follows showButton.
     */
    public void setViewData(LoadingConfig loadingConfig) {
        if (loadingConfig == null){
            return;
        }
        if (loadingConfig.imageId != 0){
            imageView.setVisibility(VISIBLE);
            imageView.setBackgroundResource(loadingConfig.imageId);
        }
        if (!TextUtils.isEmpty(loadingConfig.info)){
            infoText.setVisibility(VISIBLE);
            infoText.setText(loadingConfig.info);
        }
        if (!TextUtils.isEmpty(loadingConfig.suggest)){
            suggestText.setVisibility(VISIBLE);
            suggestText.setText(loadingConfig.suggest);
        }
        if (! TextUtils.isEmpty(loadingConfig.buttonText)){
            clickText.setText(loadingConfig.buttonText);
        }
        clickText.setVisibility(loadingConfig.showButton ? VISIBLE : GONE);
        if (loadingConfig.showButton){
            setBottomHeight(loadingConfig.bottomHeight);
        }
        // Runs last so that status 1 or 2 can override the visibilities just set above.
        setStatus(loadingConfig.status);
    }

    /**
     * Stores the flag for setStatus case 1 and starts one of the two animations while stopping the
     * other, with a white or dark-bar background.
     */
    public void setViewData(boolean darkMode){
        this.darkMode = darkMode;
        if (!darkMode) {
            layout.setBackgroundResource(R.color.white);
            setAnimationLav(true);
            setDarkAnimation(false);
        } else {
            layout.setBackgroundResource(R.color.pillowBarColor);
            setAnimationLav(false);
            setDarkAnimation(true);
        }
    }
}
