/*
 * Static helpers for interaction feedback: choosing follow-button backgrounds, a short tap
 * vibration and the like animation. Each helper returns at once when given a null view or
 * vibrator.
 */
package com.cynelin.cosmetology.modular_community.interaction;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.cynelin.cosmetology.modular_community.R;
import com.cynelin.cosmetology.modular_community.enums.LikeType;
import com.cynelin.cosmetology.modular_community.enums.RelationType;

public class ViewEffectUtils {

    /**
     * relationType picks the icon family (EACH, RELATION, or any other value) and sizeType picks
     * the variant: 2 big, 1 middle, 3 small user, anything else small. E.g. RELATION with size 3
     * gives the small_user_1 drawable.
     */
    public static void setFollowIcon(ImageView view,int relationType,int sizeType) {
        if(view==null)return;
        if(relationType== RelationType.EACH.getType()){
            if(sizeType==2){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_big_2);
            }else if(sizeType==1){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_middle_2);
            }else if(sizeType==3){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_user_2);
            }else{
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_2);
            }
        } else if (relationType==RelationType.RELATION.getType()) {
            if(sizeType==2){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_big_1);
            }else if(sizeType==1){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_middle_1);
            }else if(sizeType==3){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_user_1);
            }else{
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_1);
            }
        }else {
            if(sizeType==2){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_big_0);
            }else if(sizeType==1){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_middle_0);
            }else if(sizeType==3){
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_user_0);
            }else{
                view.setBackgroundResource(R.drawable.modular_community_icon_follow_small_0);
            }
        }
    }


    public static void vibrateTap(Vibrator vibrator) {
        if(vibrator==null)return;
        // Any running vibration is cancelled first, so a new tap replaces it. The pulse lasts 35
        // ms, and from API 26 the one-shot effect also sets amplitude 35 on the 1–255 scale.
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
            if(Build.VERSION.SDK_INT >= 26){
                vibrator.vibrate(VibrationEffect.createOneShot(35, 35));
            }else{
                vibrator.vibrate(35);
            }
        }
    }

    /**
     * Defaults realTime to true, so the animation plays from the start.
     */
    public static void playLikeAnimation(LottieAnimationView likeAnimationView, int likeType){
        playLikeAnimation(likeAnimationView,likeType,true);
    }
    public static void playLikeAnimation(LottieAnimationView likeAnimationView, int likeType,boolean realTime){
        if(likeAnimationView==null)return;
        // CANCEL_NOT loads one Lottie asset and every other like type loads the other. With
        // realTime false, the view jumps to the last frame (progress 1) without playing.
        if(likeType== LikeType.CANCEL_NOT.getType()){
            likeAnimationView.setAnimation("like_black_m.json");
        }else{
            likeAnimationView.setAnimation("like_red_s.json");
        }
        likeAnimationView.buildDrawingCache();
        if(realTime)likeAnimationView.playAnimation();
        else likeAnimationView.setProgress(1f);
    }

}
