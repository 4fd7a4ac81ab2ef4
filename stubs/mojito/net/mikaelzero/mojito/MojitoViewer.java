// Stand-in for Mojito's viewer screen: a full-screen dialog paging through the pictures; tap closes it.
package net.mikaelzero.mojito;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pictures show in a full-screen Dialog over the current screen here, while the library opens its
 * own activity, zooms each picture out of its source view and closes on a drag; neither the zoom
 * nor drag-to-close happens here.
 */
public class MojitoViewer extends Dialog {
    private final List<String> urls;
    private final net.mikaelzero.mojito.impl.NumIndicator indicator;
    private final net.mikaelzero.mojito.loader.InstanceLoader<net.mikaelzero.mojito.interfaces.IProgress> progressLoader;
    private final net.mikaelzero.mojito.impl.SimpleMojitoViewCallback callback;
    private final ViewPager pager;

    public MojitoViewer(Context context, List<String> urls, int position,
                        net.mikaelzero.mojito.impl.NumIndicator indicator,
                        net.mikaelzero.mojito.loader.InstanceLoader<net.mikaelzero.mojito.interfaces.IProgress> progressLoader,
                        net.mikaelzero.mojito.impl.SimpleMojitoViewCallback callback) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.urls = urls;
        this.indicator = indicator;
        this.progressLoader = progressLoader;
        this.callback = callback;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PicturesAdapter());
        if (indicator != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (32 * context.getResources().getDisplayMetrics().density);
            root.addView(indicator.onCreate(context), lp);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int p) {
                    MojitoViewer.this.indicator.onShow(p, MojitoViewer.this.urls.size());
                }
            });
        }
        int start = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setCurrentItem(start, false);
        if (indicator != null) indicator.onShow(start, urls.size());
        setContentView(root);
    }

    private FragmentActivity hostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private ImageView newImageView(Context context) {
        if (Mojito.getViewFactory() != null) return Mojito.getViewFactory().createImageView(context);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    private class PicturesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            final ImageView image = newImageView(context);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final net.mikaelzero.mojito.interfaces.IProgress progress = progressLoader != null ? progressLoader.providerInstance() : null;
            if (progress != null) {
                page.addView(progress.onCreate(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                progress.onStart();
            }
            Runnable done = progress == null ? null : new Runnable() {
                @Override
                public void run() {
                    progress.onFinish();
                }
            };
            if (Mojito.getImageLoader() != null) {
                Mojito.getImageLoader().load(image, urls.get(position), done);
            } else {
                Glide.with(image).load(urls.get(position)).into(image);
                if (done != null) done.run();
            }
            final float[] touch = new float[2];
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touch[0] = event.getX();
                    touch[1] = event.getY();
                    return false;
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the dialog at once, with none of the animation back to the
                    // source view that the library plays.
                    dismiss();
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback == null) return false;
                    callback.onLongClick(hostActivity(), image, touch[0], touch[1], pager.getCurrentItem());
                    return true;
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
