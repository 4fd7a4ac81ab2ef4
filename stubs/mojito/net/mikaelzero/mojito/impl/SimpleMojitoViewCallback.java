// Stand-in for Mojito's SimpleMojitoViewCallback: callbacks from the viewer; override what is needed.
package net.mikaelzero.mojito.impl;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class SimpleMojitoViewCallback {
    /** A long press on the picture at currentItem, at (x, y) in the picture view. */
    public void onLongClick(FragmentActivity activity, View imageView, float x, float y, int currentItem) {
    }
}
