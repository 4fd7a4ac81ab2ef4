// Stand-in for Mojito's DefaultPercentProgress: a spinner while a page's image loads.
package net.mikaelzero.mojito.impl;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class DefaultPercentProgress implements net.mikaelzero.mojito.interfaces.IProgress {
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
