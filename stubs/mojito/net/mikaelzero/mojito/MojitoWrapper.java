// Stand-in for Mojito's MojitoWrapper, the builder Mojito.with(context) returns: start() shows the pictures full screen.
package net.mikaelzero.mojito;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MojitoWrapper {
    private final Context context;
    private List<String> urls = new ArrayList<>();
    private int position;
    private net.mikaelzero.mojito.impl.NumIndicator indicator;
    private net.mikaelzero.mojito.loader.InstanceLoader<net.mikaelzero.mojito.interfaces.IProgress> progressLoader;
    private net.mikaelzero.mojito.impl.SimpleMojitoViewCallback callback;

    public MojitoWrapper(Context context) {
        this.context = context;
    }

    /** The picture URLs, one page each. */
    public MojitoWrapper urls(List<String> urls) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        return this;
    }

    /** One picture URL. */
    public MojitoWrapper urls(String url) {
        this.urls = Collections.singletonList(url);
        return this;
    }

    /** The page shown first. */
    public MojitoWrapper position(int position) {
        this.position = position;
        return this;
    }

    /** The page-number indicator. */
    public MojitoWrapper setIndicator(net.mikaelzero.mojito.impl.NumIndicator indicator) {
        this.indicator = indicator;
        return this;
    }

    /** The list the pictures were tapped in and the id of the picture view in its rows (the viewer opens without a zoom from them). */
    public MojitoWrapper views(RecyclerView recyclerView, int imageViewId) {
        return this;
    }

    /** The picture view that was tapped (the viewer opens without a zoom from it). */
    public MojitoWrapper views(View view) {
        return this;
    }

    /** Makes the loading indicator of each page. */
    public MojitoWrapper setProgressLoader(net.mikaelzero.mojito.loader.InstanceLoader<net.mikaelzero.mojito.interfaces.IProgress> loader) {
        this.progressLoader = loader;
        return this;
    }

    /** Callbacks such as a long press on a picture. */
    public MojitoWrapper setOnMojitoListener(net.mikaelzero.mojito.impl.SimpleMojitoViewCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the pictures. */
    public void start() {
        new MojitoViewer(context, urls, position, indicator, progressLoader, callback).show();
    }
}
