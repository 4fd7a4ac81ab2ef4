// Stand-in for Mojito's DefaultPercentProgress (R8 name impl.c): a spinner while a page's image loads.
package net.mikaelzero.mojito.impl;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class c implements net.mikaelzero.mojito.e.f_2 {
    private ProgressBar bar;

    @Override
    public View onCreate(Context context) {
        bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        return bar;
    }

    @Override
    public void onStart() {
        if (bar != null) bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        if (bar != null) bar.setVisibility(View.GONE);
    }
}
