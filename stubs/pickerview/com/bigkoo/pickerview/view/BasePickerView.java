// Stand-in for Android-PickerView 4.1 (not served by any registry): only what this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A picker panel (title bar with cancel / title / confirm, then the wheels) shown at the bottom
 * of a dimmed overlay in the decor view, the activity's content, or a dialog. Confirm reports
 * the selection through returnData and closes; cancel and a tap outside close.
 */
public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    protected ViewGroup rootView;
    protected LinearLayout contentContainer;
    /** Where subclasses put their wheels. */
    protected ViewGroup wheelsHost;
    /** The view that confirmed (the confirm button), passed on to the listeners. */
    protected View clickView;
    private boolean showing;
    private Dialog dialog;
    private boolean keyBackCancelable = true;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected void initViews(String wheelsHostIdName) {
        FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (mPickerOptions.cancelable) dismiss();
        });
        overlay.setFocusableInTouchMode(true);
        overlay.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable && isShowing()) {
                dismiss();
                return true;
            }
            return false;
        });
        rootView = overlay;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(mPickerOptions.bgColorWheel);
        contentContainer.setClickable(true);
        overlay.addView(contentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            int id = context.getResources().getIdentifier(wheelsHostIdName, "id", context.getPackageName());
            View host = id != 0 ? custom.findViewById(id) : null;
            if (host instanceof ViewGroup) {
                wheelsHost = (ViewGroup) host;
            } else {
                LinearLayout row = new LinearLayout(context);
                (custom instanceof ViewGroup ? (ViewGroup) custom : contentContainer).addView(row,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                wheelsHost = row;
            }
            if (mPickerOptions.customListener != null) mPickerOptions.customListener.customLayout(custom);
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(mPickerOptions.bgColorTitle);
            TextView cancel = barText(mPickerOptions.textContentCancel, mPickerOptions.textColorCancel);
            cancel.setOnClickListener(v -> dismiss());
            TextView title = barText(mPickerOptions.textContentTitle, mPickerOptions.textColorTitle);
            title.setGravity(Gravity.CENTER);
            TextView submit = barText(mPickerOptions.textContentConfirm, mPickerOptions.textColorConfirm);
            submit.setOnClickListener(v -> {
                clickView = v;
                returnData();
                dismiss();
            });
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(submit);
            contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wheelsHost = row;
        }
    }

    private TextView barText(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /** A wheel in the picker's text style; label (if any) is shown right of it. */
    protected NumberPicker addWheel(String label) {
        // The wheels here are platform NumberPickers, and addWheel applies neither
        // itemsVisibleCount nor lineSpacingMultiplier. textColorCenter and textSizeContent reach
        // the wheel only from Android 10 (API 29) on, so older devices show the platform's own
        // wheel style. The library draws its own wheels and applies all four settings on every
        // version.
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(mPickerOptions.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    context.getResources().getDisplayMetrics()));
        }
        hideInputText(wheel);
        wheelsHost.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (label != null && !label.isEmpty()) {
            TextView tv = new TextView(context);
            tv.setText(label);
            tv.setTextColor(mPickerOptions.textColorCenter);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent);
            wheelsHost.addView(tv);
        }
        return wheel;
    }

    /** The wheel then paints its middle value itself, like the others (no text field over it). */
    protected static void hideInputText(NumberPicker wheel) {
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof android.widget.EditText) wheel.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /** Reports the current selection to the listener. */
    public abstract void returnData();

    public void show() {
        show(true);
    }

    /**
     * The withAnim argument is ignored here and the panel appears at once, whereas the library's
     * picker slides its content in when withAnim is true.
     */
    public void show(boolean withAnim) {
        if (showing) return;
        ViewGroup decor = mPickerOptions.decorView;
        if (decor == null && context instanceof Activity) decor = ((Activity) context).findViewById(android.R.id.content);
        if (decor != null) {
            decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
            dialog.setCancelable(keyBackCancelable);
            dialog.setOnDismissListener(d -> showing = false);
            if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        showing = true;
        rootView.requestFocus();
    }

    /**
     * The panel is removed at once here, whereas the library's picker, when animation is on, plays
     * its out-animation first and detaches only after it ends.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }
}
