// Stand-in for zhouwei CustomPopWindow: a PopupWindow that can dim the screen behind it.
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

public class CustomPopWindow {

    private final Context context;
    private final PopupWindow popupWindow;
    private final float bgDarkAlpha;
    private final PopupWindow.OnDismissListener onDismissListener;
    private Window dimmedWindow;
    private float alphaBefore = 1f;

    private CustomPopWindow(PopupWindowBuilder builder) {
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
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        dimBackground();
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    /** Dismisses the window. */
    public void dissmiss() {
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

    /** Builder of the window. */
    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;
        private PopupWindow.OnDismissListener onDismissListener;
        private boolean focusable = true;
        private float bgDarkAlpha;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        /** The content view. */
        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** Called after the window is dismissed. */
        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /** Whether the window takes focus (true by default). */
        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** Alpha (0..1) of the activity behind the window while it shows; 1 or 0 = no dimming. */
        public PopupWindowBuilder setBgDarkAlpha(float bgDarkAlpha) {
            this.bgDarkAlpha = bgDarkAlpha;
            return this;
        }

        /** Creates the window. */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
