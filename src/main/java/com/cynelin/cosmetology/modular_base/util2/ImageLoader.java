/*
 * Wraps Glide requests that load URLs, bitmaps or resources into ImageViews with placeholder,
 * error and fallback drawables and optional crop, circle, blur or cross-fade effects.
 * loadImageOrGif downloads the file first and chooses GIF or static loading from its header. Two
 * instance methods report completion through the public callback field, which must be set before
 * their loads finish. The capture methods copy a view's drawing cache into a standalone Bitmap.
 */
package com.cynelin.cosmetology.modular_base.util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.common.BlurTransformation;

import java.io.File;

public class ImageLoader {

    public static void loadImage(final ImageView imageView, String url, @DrawableRes int placeholder, boolean canDontAnimate) {
        // With no URL the placeholder resource itself is loaded, replacing whatever the view
        // showed before.
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext()).load(placeholder).into(imageView);
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholder)
                .skipMemoryCache(false)
                .error(placeholder)
                .fallback(placeholder);
        // canDontAnimate set to true keeps Glide's animation, which lets a GIF play; false applies
        // dontAnimate.
        if (!canDontAnimate) {
            options = options.dontAnimate();
        }
        Glide.with(imageView.getContext()).load(url).
                apply(options).
                into(imageView);
    }

    /**
     * 加载方形图片
     */
    public static void loadCenterCropImage(ImageView imageView, String imageUrl) {
        // An empty URL returns without touching the view, so it keeps its current image.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Glide.with(imageView.getContext()).load(imageUrl).
                apply(new RequestOptions().dontAnimate()
                        .skipMemoryCache(false)
                        .centerCrop()
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fallback(new ColorDrawable(Color.RED)))
                .into(imageView);
    }

    /**
     * 加载圆形头像
     */
    public static void loadCircleImage(final ImageView imageView, String imageUrl, @DrawableRes int placeholder) {
        // Guards that Glide.with(imageView.getContext()) below cannot be reached with a null view
        // or context.
        if (imageView == null) {
            return;
        }
        if (imageView.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.getContext()).load(placeholder).into(imageView);
            return;
        }

        Glide.with(imageView.getContext())
                .load(imageUrl)
                .apply(RequestOptions
                        .circleCropTransform()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .skipMemoryCache(false)
                        .fallback(placeholder)).
                into(imageView);
    }

    public static void loadCrossFadeImage(ImageView imageView, String imageUrl) {
        // With cross-fade enabled, the placeholder fades out while the loaded image fades in.
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();

        Glide.with(imageView.getContext()).load(imageUrl).
                centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedImage(ImageView imageView, String imageUrl, int radius) {
        // An empty URL returns without touching the view. A failed load shows white and a null
        // model shows red.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .apply(RequestOptions
                        .circleCropTransform()
                        .error(new ColorDrawable(Color.WHITE))
                        .apply(requestOptions)
                        .fallback(new ColorDrawable(Color.RED))).
                into(imageView);
    }

    public static void loadImageAutoGif(final ImageView imageView, String imageUrl, @DrawableRes int placeholder) {
        // The pattern is case-sensitive, its dot matches any character, and it is anchored at the
        // end, so a URL with a query string after .gif is loaded as a static image.
        boolean isGif = RegexUtils.getMatches(".gif$", imageUrl).size() > 0;
        loadImage(imageView, imageUrl, placeholder, isGif);
    }

    public static void loadBitmap(ImageView imageView, Bitmap bitmap) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.dontAnimate().skipMemoryCache(false).
                error(new ColorDrawable(Color.WHITE)).
                fallback(new ColorDrawable(Color.RED));
        Glide.with(imageView.getContext()).load(bitmap).
                apply(requestOptions).
                into(imageView);
    }

    public static void loadImageOrGif(final ImageView imageView, String imageUrl, @DrawableRes int placeholder) {
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.getContext()).load(placeholder).into(imageView);
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(placeholder)
                .skipMemoryCache(false)
                .error(placeholder);

        // downloadOnly fetches the raw file into Glide's cache so its real type can be read before
        // choosing how to display it.
        Glide.with(imageView.getContext()).downloadOnly().load(imageUrl).
                placeholder(placeholder).
                error(placeholder).
                into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the header, so outMimeType is filled
                        // without decoding the pixels.
                        bitmapOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(resource.getPath(), bitmapOptions);
                        String imageType = bitmapOptions.outMimeType;
                        if (TextUtils.equals(imageType, "image/gif")) {
                            Glide.with(imageView.getContext()).asGif().load(resource).apply(options).into(imageView);
                        } else {
                            // This mutates the shared options object, which is safe here because
                            // the GIF branch has already been ruled out for this request.
                            options.dontAnimate();
                            Glide.with(imageView.getContext()).load(resource).apply(options).into(imageView);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public static void loadBlurImage(ImageView imageView, String imageUrl) {
        // Glide.with(imageView) ties the request to the lifecycle of whatever hosts the view.
        Glide.with(imageView)
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(imageView.getContext())))
                .into(imageView);
    }

    /**
     * Returns null when the view produced no drawing cache; the activity argument plays no part in
     * the result.
     */
    public static Bitmap captureView(View view, Activity activity) {
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);//启用DrawingCache并创建位图
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache); //创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
            view.setDrawingCacheEnabled(false);  //禁用DrawingCahce否则会影响性能
        }
        return bitmap;
    }

    public interface LoadCallback {
        void onLoaded();
    }

    /**
     * Called by loadImageWithCallback and loadBitmapWithCallback after the bitmap is set, so it
     * must be assigned before either load completes.
     */
    public LoadCallback callback;

    public void loadImageWithCallback(ImageView imageView, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                callback.onLoaded();
            }
        };
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(imageUrl)
                .into(target);
    }


    public static void loadResourceImage(ImageView imageView, int resId) {
        // 0 is not a valid resource id, so nothing is loaded.
        if (resId == 0) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // Resources are packaged with the app, so nothing is written to the disk cache.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .skipMemoryCache(false)
                .error(new ColorDrawable(Color.WHITE))
                .fallback(new ColorDrawable(Color.RED));

        Glide.with(imageView.getContext())
                .load(resId)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }


    /**
     * 截取某个view的屏幕快照
     */
    public static Bitmap captureScreen(final View view,final Activity activity){
        // The view is first given the full display size, then measured exactly at that size and
        // laid out again, so a view that was never attached gets real dimensions before its
        // drawing cache is built.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置视图的布局，大小，长宽等
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        //根据布局文件初始化视图
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec
                .makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        //视图大小发生改变时,分配给视图及其所有子视图的大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getHeight());
        // 创建图片
        return getViewBitmap(view);
    }

    /**
     * 生成传入View的bitmap
     * 调用前，view必须先执行测量和布局，目的是在获取View的大小，及生成位图的宽高！！！
     * eg：若直接调用view.getWidth();或view.getHeight();的话，值为0
     */
    public static Bitmap getViewBitmap(View view) {
        //启用DrawingCache并创建位图
        view.setDrawingCacheEnabled(true);
        // The true argument builds the cache in automatic-scale form.
        view.buildDrawingCache (true);
        Bitmap bitmap = null;
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache != null) {
            //创建一个DrawingCache的拷贝，因为DrawingCache得到的位图在禁用后会被回收
            bitmap = Bitmap.createBitmap(drawingCache);
            //禁用DrawingCahce否则会影响性能
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    public void loadBitmapWithCallback(ImageView imageView, Bitmap bitmap) {

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                callback.onLoaded();
            }
        };
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(bitmap)
                .into(target);
    }
}
