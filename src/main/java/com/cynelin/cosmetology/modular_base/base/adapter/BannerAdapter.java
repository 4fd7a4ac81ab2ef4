/*
 * Creates a holder for each banner page. The holder builds one center-cropped ImageView and, on
 * each update, loads either a drawable resource or an image address into it through ImageLoader.
 */
package com.cynelin.cosmetology.modular_base.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.cynelin.cosmetology.modular_base.util2.ImageLoader;

/**
 * Banner pages that show one picture each: a url or a drawable id.
 */
public class BannerAdapter implements CBViewHolderCreator {

    @Override
    public Holder createHolder() {
        return new Holder<Object>() {
            private ImageView imageView;

            @Override
            public View createView(Context context) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, Object data) {
                // An Integer is taken as a drawable id. Anything else is loaded as an address
                // through String.valueOf, so null becomes the text "null".
                if (data instanceof Integer) {
                    ImageLoader.loadResourceImage(imageView, (Integer) data);
                } else {
                    ImageLoader.loadCenterCropImage(imageView, String.valueOf(data));
                }
            }
        };
    }
}
