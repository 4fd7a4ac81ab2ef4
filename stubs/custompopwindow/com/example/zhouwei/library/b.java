// Stand-in for zhouwei CustomPopWindow (R8 name b): a PopupWindow that can dim the screen behind it.
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class b {

    private final Context context;
    private final PopupWindow popupWindow;
    private final float bgDarkAlpha;
    private final PopupWindow.OnDismissListener onDismissListener;
    private Window dimmedWindow;
    private float alphaBefore = 1f;

    private b(c builder) {
        this.context = builder.context;
        this.bgDarkAlpha = builder.bgDarkAlpha;
        this.onDismissListener = builder.onDismissListener;
        View content = builder.contentView;
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
                if (onDismissListener != null) onDismissListener.onDismiss();
            }
        });
    }

    /** Shows the window below anchor, shifted by (xOff, yOff) px. */
    public b a(View anchor, int xOff, int yOff) {
        dimBackground();
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    /** Dismisses the window. */
    public void b() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void dimBackground() {
        if (bgDarkAlpha <= 0f || bgDarkAlpha >= 1f) return;
        Activity activity = activityOf(context);
        if (activity == null) return;
        dimmedWindow = activity.getWindow();
        WindowManager.LayoutParams lp = dimmedWindow.getAttributes();
        alphaBefore = lp.alpha;
        lp.alpha = bgDarkAlpha;
        dimmedWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dimmedWindow.setAttributes(lp);
    }

    private void restoreBackground() {
        if (dimmedWindow == null) return;
        WindowManager.LayoutParams lp = dimmedWindow.getAttributes();
        lp.alpha = alphaBefore;
        dimmedWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dimmedWindow.setAttributes(lp);
        dimmedWindow = null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Builder of the window (R8 name c). */
    public static class c {
        private final Context context;
        private View contentView;
        private PopupWindow.OnDismissListener onDismissListener;
        private boolean focusable = true;
        private float bgDarkAlpha;

        public c(Context context) {
            this.context = context;
        }

        /** The content view. */
        public c a(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Called after the window is dismissed. */
        public c a(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** Whether the window takes focus (true by default). */
        public c a(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Alpha (0..1) of the activity behind the window while it shows; 1 or 0 = no dimming. */
        public c a(float bgDarkAlpha) {
            this.bgDarkAlpha = bgDarkAlpha;
            return this;
        }

        /** Creates the window. */
        public b a() {
            return new b(this);
        }
    }
}
