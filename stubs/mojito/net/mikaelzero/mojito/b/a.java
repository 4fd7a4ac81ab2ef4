// Stand-in for Mojito's builder (R8 name b.a): a(context) starts one, a() shows the pictures full screen.
package net.mikaelzero.mojito.b;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.mikaelzero.mojito.MojitoViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {
    private final Context context;
    private List<String> urls = new ArrayList<>();
    private int position;
    private net.mikaelzero.mojito.impl.e indicator;
    private net.mikaelzero.mojito.f.f_2<net.mikaelzero.mojito.e.f_2> progressLoader;
    private net.mikaelzero.mojito.impl.f_2 callback;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** The picture URLs, one page each. */
    public a a(List<String> urls) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        return this;
    }

    /** One picture URL. */
    public a a(String url) {
        this.urls = Collections.singletonList(url);
        return this;
    }

    /** The page shown first. */
    public a a(int position) {
        this.position = position;
        return this;
    }

    /** The page-number indicator. */
    public a a(net.mikaelzero.mojito.impl.e indicator) {
        this.indicator = indicator;
        return this;
    }

    /** The list the pictures were tapped in and the id of the picture view in its rows (the viewer opens without a zoom from them). */
    public a a(RecyclerView recyclerView, int imageViewId) {
        return this;
    }

    /** The picture view that was tapped (the viewer opens without a zoom from it). */
    public a a(View view) {
        return this;
    }

    /** Makes the loading indicator of each page. */
    public a b(net.mikaelzero.mojito.f.f_2<net.mikaelzero.mojito.e.f_2> loader) {
        this.progressLoader = loader;
        return this;
    }

    /** Callbacks such as a long press on a picture. */
    public a a(net.mikaelzero.mojito.impl.f_2 callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the pictures. */
    public void a() {
        new MojitoViewer(context, urls, position, indicator, progressLoader, callback).show();
    }
}
