// Stand-in for Mojito's SimpleMojitoViewCallback (R8 name impl.f): callbacks from the viewer; override what is needed.
package net.mikaelzero.mojito.impl;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class f_2 {
    /** A long press on the picture at currentItem, at (x, y) in the picture view. */
    public void a(FragmentActivity activity, View imageView, float x, float y, int currentItem) {
    }
}
