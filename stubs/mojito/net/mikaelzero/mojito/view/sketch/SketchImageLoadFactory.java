// Stand-in for Mojito's Sketch view factory: makes the view each picture is shown in.
package net.mikaelzero.mojito.view.sketch;

import android.content.Context;
import android.widget.ImageView;

public class SketchImageLoadFactory {
    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(false);
        return view;
    }
}
