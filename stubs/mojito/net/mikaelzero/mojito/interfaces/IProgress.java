// Stand-in for Mojito's IProgress: the loading indicator shown over a page.
package net.mikaelzero.mojito.interfaces;

import android.content.Context;
import android.view.View;

public interface IProgress {
    /** The indicator's view, centred over the page. */
    View onCreate(Context context);

    void onStart();

    void onFinish();
}
