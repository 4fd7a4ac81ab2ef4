/*
 * Makes a text view act as a submit button that is enabled, with the enabled colours or
 * background, when validateInputs passes the watched EditText fields, and disabled otherwise.
 * Every watched field shares one TextWatcher whose afterTextChanged re-runs validateInputs. That
 * method recomputes allFilled and calls applyState to update appearance and the enabled flag. The
 * constructor applies the state once, and since allFilled starts false the button begins disabled.
 */
package com.cynelin.cosmetology.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.util.InputValidator;

import java.util.ArrayList;
import java.util.List;

public class ObserverButton extends AppCompatTextView {

    private boolean allFilled;

    private List<EditText> watchedInputs = new ArrayList<>();
    private int disabledBgColor = Color.GRAY; //不激活的背景颜色
    private int enabledBgColor = Color.BLUE; //激活状态的背景颜色
    private int disabledTextColor = Color.WHITE; //不激活的字体颜色
    private int enabledTextColor = Color.WHITE; //激活状态的字体颜色
    private int disabledBgResource; //不激活的背景
    private int enabledBgResource; //激活状态的背景

    private static String PHONE_PATTERN = "/^1([38][0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|9[89])\\d{8}$/";

    public ObserverButton(Context context) {
        this(context, null);
    }

    public ObserverButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObserverButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ObserverButton);
        disabledBgColor = a.getColor(0, disabledBgColor);
        enabledBgColor = a.getColor(3, enabledBgColor);
        disabledTextColor = a.getColor(2, disabledTextColor);
        enabledTextColor = a.getColor(5, enabledTextColor);
        // A resource id of 0 means none was set, and applyState then falls back to the plain
        // colour.
        disabledBgResource = a.getResourceId(1, 0);
        enabledBgResource = a.getResourceId(4, 0);
        a.recycle();
        applyState();
    }

    /**
     * A listener is added on each call, so watching the same field twice stores it twice and runs
     * validation twice per edit.
     */
    public void watchInput(EditText input) {
        input.addTextChangedListener(textWatcher);
        watchedInputs.add(input);
    }

    public void watchInputs(EditText... inputs) {
        for (EditText input : inputs) {
            input.addTextChangedListener(textWatcher);
            watchedInputs.add(input);
        }
    }

    /**
     * Only the after-change callback does work, so validation sees the text after each edit is
     * applied.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            validateInputs();
        }
    };

    /**
     * 检查edittext
     */

    private void validateInputs() {
        // Starts true, so with no watched fields the result stays true; the first field that is
        // empty after trimming sets false and ends the scan.
        allFilled = true;
        for (EditText editText : watchedInputs) {
        }
        for (int i = 0; i < watchedInputs.size(); i++) {
            if (TextUtils.isEmpty(watchedInputs.get(i).getText().toString().trim())) {
                allFilled = false;
                break;
            }else {
                allFilled = InputValidator.isValid(watchedInputs.get(0).getText().toString().trim());
            }

        }
        applyState();
    }

    /**
     * Sets text colour, background and the enabled flag together so appearance matches
     * clickability; in each state a non-zero background resource takes precedence over the colour.
     */
    private void applyState() {
        if (allFilled) {
            setTextColor(enabledTextColor);
            if (enabledBgResource != 0) {
                setBackgroundResource(enabledBgResource);
            } else {
                setBackgroundColor(enabledBgColor);
            }
            setEnabled(true);
        } else {
            setTextColor(disabledTextColor);
            setBackgroundColor(disabledBgColor);
            if (disabledBgResource != 0) {
                setBackgroundResource(disabledBgResource);
            } else {
                setBackgroundColor(disabledBgColor);
            }
            setEnabled(false);
        }
    }
}
