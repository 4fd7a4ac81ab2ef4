// Stand-in for Mojito's entry: the app-wide image loader and view factory, and with(context) to show pictures.
package net.mikaelzero.mojito;

import android.content.Context;

import net.mikaelzero.mojito.loader.glide.GlideImageLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

public final class Mojito {
    private static GlideImageLoader imageLoader;
    private static SketchImageLoadFactory viewFactory;

    private Mojito() {
    }

    /** A viewer request for context; start() shows it. */
    public static MojitoWrapper with(Context context) {
        return new MojitoWrapper(context);
    }

    public static void initialize(GlideImageLoader loader, SketchImageLoadFactory factory) {
        imageLoader = loader;
        viewFactory = factory;
    }

    public static GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    public static SketchImageLoadFactory getViewFactory() {
        return viewFactory;
    }
}
