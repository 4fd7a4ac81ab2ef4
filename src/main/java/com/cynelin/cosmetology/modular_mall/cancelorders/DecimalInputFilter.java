/*
 * Keeps an EditText to digits and at most one dot, with no more than two decimals. Returning ""
 * rejects the insertion, null accepts it unchanged, and returning the replaced part of dest keeps
 * the old text.
 */
package com.cynelin.cosmetology.modular_mall.cancelorders;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义 InputFilter.
 * 主要是对 edittext 输入框设置过滤器，使其只能输入小数、以及小数点后面最多保留两位.
 */

public class DecimalInputFilter implements InputFilter {

    /**
     * 最多输入小数点后两位
     */
    public static final int MAX_DECIMAL_PLACES = 2;

    //校验数字格式正则
    private Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String disText = dest.toString();
        // An empty source is a deletion, and returning "" lets it proceed.
        if ("".equals(source.toString())) {
            return "";
        }
        // The pattern accepts any run of digits and dots, and nothing else.
        Matcher matcher = numberPattern.matcher(source);
        if (disText.contains(".")) {
            if (!matcher.matches()) {
                return "";
            }
            // 已有小数点时不允许再输入小数点
            if (source.toString().contains(".") && !dest.subSequence(dstart, dend).toString().contains(".")) {
                return "";
            }
        } else {
            if (!matcher.matches()) {
                return "";
            }
            // 已输入0时不允许再输入0
            if ("0".equals(source) && "0".equals(disText)) {
                return "";
            }
            // 如果第一个为点，就不允许输入
            if (".".equals(source) && TextUtils.isEmpty(disText)) {
                return "";
            }
        }
        if (disText.contains(".")) {
            int index = disText.indexOf(".");
            // 小数位数
            int decimalCount = dend - index;
            if (decimalCount > MAX_DECIMAL_PLACES) {
                // 超过了小数点后两位就不允许输入
                return dest.subSequence(dstart, dend);
            }
        }
        return null;
    }

}
