/*
 * A quantity stepper made of a minus icon, an editable count field and a plus icon, inflated into
 * this LinearLayout. The count exists only as the field's text, and getCount parses it. Plus and
 * minus clicks, the text watcher and focus loss all move the value between getMinCount and
 * getMaxCount. Each of them calls updateButtons to swap enabled or disabled icons. The clicks, and
 * focus loss when enabled, notify the OnCountChangeListener. Styled attributes are read in the
 * constructor before initView, because initView sizes the children from them.
 */
package com.cynelin.cosmetology.modular_mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils;
import com.cynelin.cosmetology.modular_base.util2.ToastUtils;

public class CountClickView extends LinearLayout implements TextWatcher {
    /**
     * Hard ceiling: getMaxCount never returns more than this, whatever setMaxCount stored.
     */
    public static final int MAX_COUNT_LIMIT = 10000;
    /**
     * 默认最小值是1
     */
    public static final int DEFAULT_MIN_COUNT = 1;
    public static final int DEFAULT_STEP = 1;

    private Context context;

    /**
     * When true, losing focus in the count field reports the corrected count to the listener.
     */
    private boolean clickEditEnabled;

    /**
     * Clicks check this for null before notifying.
     */
    private OnCountChangeListener listener;

    ImageView plusView;
    ImageView minusView;
    EditText countEdit;

    /**
     * Raw bounds; read them through getMaxCount and getMinCount, which clamp them to 1..10000.
     */
    private int maxCount = MAX_COUNT_LIMIT;
    private int minCount = DEFAULT_MIN_COUNT;

    /**
     * Drawable ids chosen by updateButtons and replaced by setIconResources.
     */
    private int minEnableIcon = R.drawable.ic_shop_operation_min_enable;
    private int minDisableIcon = R.drawable.ic_shop_operation_min_unenable;
    private int maxEnableIcon = R.drawable.ic_shop_operation_max_enable;
    private int maxDisableIcon = R.drawable.ic_shop_operation_max_unenable;

    /**
     * Shown as a toast when the count is blocked at the maximum, or a typed value exceeds it.
     */
    private String maxTips = "该宝贝不能购买更多哦";
    private String minTips = "宝贝数量不能再减少了";

    /**
     * Pixel side of the square plus and minus icons; the attribute defaults to 30dp.
     */
    private int operationSize;
    private float textSize;
    /**
     * Zero means initView leaves the field's maximum width unset.
     */
    private float maxWidth;

    private float marginLeft;
    private float marginRight;

    public CountClickView(Context context) {
        this(context,null);
    }

    public CountClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.modular_mall_CountClickView, 0, 0);
        operationSize = (int) ta.getDimension(R.styleable.modular_mall_CountClickView_modular_mall_operation_size, DensityUtils.dp2px(getContext(), 30));
        textSize = ta.getDimensionPixelSize(R.styleable.modular_mall_CountClickView_modular_mall_text_size, DensityUtils.sp2px(getContext(), 16.0F));
        maxWidth = ta.getDimension(R.styleable.modular_mall_CountClickView_modular_mall_text_max_width, DensityUtils.dp2px(getContext(), 0));

        marginLeft = ta.getDimension(R.styleable.modular_mall_CountClickView_modular_mall_margin_left, DensityUtils.dp2px(getContext(), 8));
        marginRight = ta.getDimension(R.styleable.modular_mall_CountClickView_modular_mall_margin_right, DensityUtils.dp2px(getContext(), 8));

        // The attributes are all copied into fields before recycling, so initView can use them
        // afterwards.
        ta.recycle();
        initView(context);
    }

    @SuppressLint("SetTextI18n")
    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children directly to this view.
        View view = inflate(context, R.layout.modular_mall_layout_count_click_view, this);
        countEdit = view.findViewById(R.id.tv_count);
        plusView = view.findViewById(R.id.iv_plus);
        minusView = view.findViewById(R.id.iv_minus);
        plusView.setLayoutParams(new LayoutParams(operationSize, operationSize));
        minusView.setLayoutParams(new LayoutParams(operationSize, operationSize));

        // Every setText on the field, including those in this class, passes through onTextChanged
        // and its clamping.
        countEdit.addTextChangedListener(this);
        // Pixel units, because textSize was read with getDimensionPixelSize.
        countEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (maxWidth != 0){
            countEdit.setMaxWidth((int) maxWidth);
        }

        LayoutParams layoutParams = (LayoutParams) countEdit.getLayoutParams();
        layoutParams.leftMargin = (int) marginLeft;
        layoutParams.rightMargin = (int) marginRight;
        countEdit.setLayoutParams(layoutParams);

        // 软键盘收起时输入框不再可获取焦点
        KeyboardUtils.registerSoftInputChangedListener((Activity) this.context, height -> {
            if (0 == height) {
                countEdit.setFocusable(false);
            }
        });
        //失去焦点时校正输入的数量，获得焦点时光标移到末尾
        countEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String s = countEdit.getText().toString().trim();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(s)) {
                        countEdit.setText("1");
                    } else {
                        // Non-digit text makes parseInt throw. Re-setting the parsed value
                        // normalises the text, so "007" becomes "7".
                        int value = Integer.parseInt(s);
                        countEdit.setText("" + value);
                        // For example, with a minimum of 3 a typed "2" becomes "3"; with the
                        // default minimum nothing changes here.
                        if (value < minCount){
                            if (minCount != DEFAULT_MIN_COUNT){
                                countEdit.setText("" + minCount);
                            }
                        }
                    }
                    if (clickEditEnabled) {
                        listener.onCountChanged(getCount());
                    }
                } else {
                    // Puts the caret after the last digit so typing appends.
                    if (!TextUtils.isEmpty(s)) {
                        countEdit.setSelection(countEdit.length());
                    }
                }
            }

        });
        //点击数量输入框时获取焦点并弹出软键盘
        countEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focusability has to be restored here, because the keyboard listener turns it off
                // and requestFocus needs it.
                countEdit.setFocusable(true);
                countEdit.setFocusableInTouchMode(true);
                countEdit.requestFocus();
                countEdit.findFocus();
                KeyboardUtils.showSoftInput(countEdit);
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the field is being edited the click is ignored, so a typed value is
                // corrected first.
                if (hasFocus()) {
                    return;
                }
                String text = countEdit.getText().toString().trim();
                int count = Integer.parseInt(text);
                // For example, with a maximum of 5, a count of 4 becomes 5 and the plus icon turns
                // disabled. At 5 the text is kept and the tip is toasted.
                if (count < getMaxCount()) {
                    count++;
                    countEdit.setText(String.valueOf(count));
                } else {
                    ToastUtils.showToast(context, maxTips);
                }
                updateButtons(count);
                if (listener != null) {
                    listener.onCountChanged(getCount());
                    // Only true after a plus click when the maximum equals the minimum; with both
                    // at 1 this fires each time.
                    if (getCount() == getMinCount()) {
                        listener.onMinReached();
                    }
                }
            }
        });
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasFocus()) {
                    return;
                }
                String text = countEdit.getText().toString().trim();
                int count = Integer.parseInt(text);
                // For example, with a minimum of 1, a count of 2 becomes 1, then onCountChanged(1)
                // and onMinReached both fire. At 1 the toast shows and onMinReached fires again.
                if (count > getMinCount()) {
                    count--;
                    countEdit.setText(String.valueOf(count));
                } else {
                    ToastUtils.showToast(context, minTips);
                }
                updateButtons(count);
                if (listener != null) {
                    listener.onCountChanged(getCount());
                    if (getCount() == getMinCount()) {
                        listener.onMinReached();
                    }
                }
            }
        });
        // Sets the first icon state from the layout's initial text, or from 1 if it is empty.
        updateButtons(getCount());
    }

    public int getMaxCount() {
        // For example, setMaxCount(20000) still gives 10000.
        return Math.min(maxCount, MAX_COUNT_LIMIT);
    }

    public int getMinCount() {
        // For example, setMinCount(0) still gives 1.
        return Math.max(minCount, DEFAULT_MIN_COUNT);
    }

    public int getCount() {
        String countText = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(countText)){
            return DEFAULT_MIN_COUNT;
        }
        return Integer.parseInt(countText);
    }

    public String getMaxTips() {
        return maxTips;
    }

    public String getMinTips() {
        return minTips;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (countEdit == null){
            return;
        }
        // Typed values are clamped to getMaxCount() and getMinCount(). The setText calls below
        // fire this callback again with the clamped text, which then passes.
        if (!TextUtils.isEmpty(charSequence)) {
            int value = Integer.parseInt(charSequence.toString());
            // For example, with a maximum of 10, typing "25" sets "10", drops focusability, hides
            // the keyboard and shows maxTips. Text outside int range makes parseInt throw.
            if (value > getMaxCount() && maxCount != 0) {
                countEdit.setText(getMaxCount() + "");
                countEdit.setFocusable(false);
                ToastUtils.showToast(context, maxTips);
                updateButtons(getCount());
                KeyboardUtils.hideSoftInput(countEdit);
            } else if (value < getMinCount()) {
                countEdit.setText(getMinCount() + "");
                updateButtons(getMinCount());
                ToastUtils.showToast(context, minTips);
            }
        } else {
            // Clearing the box puts the minimum back at once, so the text is not left empty.
            countEdit.setText(getMinCount() + "");
            updateButtons(getMinCount());
            ToastUtils.showToast(context, minTips);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public OnCountChangeListener getAfterClickListener() {
        return listener;
    }

    public void setAfterClickListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public boolean getClickEditChange() {
        return clickEditEnabled;
    }

    public void setClickEditChange(boolean clickEditChange) {
        this.clickEditEnabled = clickEditChange;
    }

    public int getCurrCount() {
        return getCount();
    }

    public void setCurrCount(int currCount) {
        // An out-of-range value is clamped by onTextChanged, with a tip toast. The icons, however,
        // follow the value that was passed in.
        countEdit.setText(String.valueOf(currCount));
        updateButtons(currCount);
    }

    public void setMaxCount(int maxCount) {
        // A maximum below the effective minimum is stored as 1; with a minimum of 3,
        // setMaxCount(2) stores 1. The current text is not re-clamped.
        if (maxCount < getMinCount()) {
            maxCount = 1;
        }
        this.maxCount = maxCount;
        updateButtons(getCount());
    }

    public void setMaxTips(String maxTips) {
        this.maxTips = maxTips;
    }

    public void setMinCount(int minCount) {
        // A minimum above the effective maximum falls back to 1; with a maximum of 5,
        // setMinCount(8) stores 1.
        if (minCount > getMaxCount()) {
            minCount = DEFAULT_MIN_COUNT;
        }
        this.minCount = minCount;
        updateButtons(getCount());
    }

    public void setMinTips(String minTips) {
        this.minTips = minTips;
    }

    private void updateButtons(int count) {
        // For example, with bounds 1..10, a count of 1 disables minus and leaves plus enabled.
        minusView.setImageResource(count <= getMinCount() ? minDisableIcon : minEnableIcon);
        plusView.setImageResource(count >= getMaxCount() ? maxDisableIcon : maxEnableIcon);
    }

    /**
     * bgColorId and textColor are color resource ids, and the margins are in dp. A textColor of 0
     * keeps the current color.
     */
    public void setInputStyle(int bgColorId, int textColor, int marginLeft, int marginRight) {
        LayoutParams layoutParams = (LayoutParams) countEdit.getLayoutParams();
        layoutParams.setMargins(ScreenUtils.dp2px(context, marginLeft), 0, ScreenUtils.dp2px(context, marginRight), 0);
        countEdit.setBackgroundColor(getResources().getColor(bgColorId));
        if (textColor != 0){
            countEdit.setTextColor(getResources().getColor(textColor));
        }
    }

    public void setIconResources(int minEnable,int minUnEnable,int maxEnable,int maxUnEnable) {
        this.minEnableIcon = minEnable;
        this.minDisableIcon = minUnEnable;
        this.maxEnableIcon = maxEnable;
        this.maxDisableIcon = maxUnEnable;
        // Both enabled icons are shown immediately; the next updateButtons call picks the icons
        // for the current count.
        minusView.setImageResource(minEnable);
        plusView.setImageResource(maxEnable);
    }

    public void setTextStyle(int textSize,int maxWidth) {
        // Unlike the constructor's pixel size, this takes sp for text and dp for width.
        countEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        countEdit.setMaxWidth(ScreenUtils.dp2px(context, maxWidth));
    }

    /**
     * onCountChanged follows every plus or minus click, and focus loss when clickEditEnabled is
     * set. onMinReached follows a click that leaves the count at the minimum.
     */
    public interface OnCountChangeListener {
        void onMinReached();
        void onCountChanged(int count);
    }
}
