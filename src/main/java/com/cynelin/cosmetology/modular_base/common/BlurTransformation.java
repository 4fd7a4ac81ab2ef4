/*
 * Blurs images loaded through Glide. transform hands each bitmap to blurBitmap, which scales it to
 * the requested size, runs the RenderScript intrinsic blur from that scaled bitmap into a copy of
 * it, and returns the copy. A fresh RenderScript context and its allocations are created and
 * destroyed on every call. The radius held in the field applies to every image this instance
 * transforms.
 */
package com.cynelin.cosmetology.modular_base.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private Context context;

    //模糊度
    private int blurRadius = 20;


    public BlurTransformation(Context context) {
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Context context, Bitmap bitmap, int width, int height) {

        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur sriptBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, outBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // An out-of-range radius is written back into the field as 20, so this call and every
            // later call on the instance blur with 20. For example, a radius of 30 passed to the
            // constructor becomes 20 on the first image.
            if (blurRadius < 0 || blurRadius > 25) {
                blurRadius = 20;
            }
            sriptBlur.setRadius(blurRadius);
        }
        sriptBlur.setInput(input);
        sriptBlur.forEach(output);
        // forEach only fills the output allocation, and copying it back is what puts the blurred
        // pixels into outBitmap.
        output.copyTo(outBitmap);
        input.destroy();
        output.destroy();
        sriptBlur.destroy();
        rs.destroy();

        return outBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return blurBitmap(this.context, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    public BlurTransformation(Context context, int blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }
}
