// Stand-in for Mojito's IProgress (R8 name e.f): the loading indicator shown over a page.
package net.mikaelzero.mojito.e;

import android.content.Context;
import android.view.View;

public interface f_2 {
    /** The indicator's view, centred over the page. */
    View onCreate(Context context);

    void onStart();

    void onFinish();
}
