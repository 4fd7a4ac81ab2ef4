// Stand-in for Mojito's entry: the app-wide image loader and view factory.
package net.mikaelzero.mojito;

import net.mikaelzero.mojito.loader.glide.GlideImageLoader;
import net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory;

public final class Mojito {
    private static GlideImageLoader imageLoader;
    private static SketchImageLoadFactory viewFactory;

    private Mojito() {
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
