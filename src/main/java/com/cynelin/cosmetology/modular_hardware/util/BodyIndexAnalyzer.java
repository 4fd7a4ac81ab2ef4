/*
 * Builds the model for a banded level bar of one body metric. The metric type picks the colour and
 * category-name set. The report's flat list of bounds is split into lower/upper pairs, one range
 * per band. Two measured values are located among those ranges: the colours of both bands go to
 * the listener, and the first value's band index and fractional position within its band are
 * stored. valueLabels holds the text printed under each band's start.
 */
package com.cynelin.cosmetology.modular_hardware.util;

import android.graphics.Color;

import com.cynelin.cosmetology.modular_base.util2.PriceFormatter;
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BodyIndexAnalyzer {
    public static final String LABEL_STAR = "明星";
    public static final String LABEL_CHUBBY = "偏胖";
    public static final String LABEL_OBESE = "肥胖";
    public static final String LABEL_LOW = "偏低";
    public static final String LABEL_NORMAL = "正常";
    public static final String LABEL_HIGH = "偏高";
    public static final String LABEL_VERY_HIGH = "很高";
    public static final String LABEL_EXTRA_HIGH = "超高";
    public static final String LABEL_EXTRA_LOW = "超低";
    public static final String LABEL_PRE_OBESE = "肥胖前期";
    public static final String LABEL_OBESE_CLASS_1 = "I度肥胖";
    public static final String LABEL_MODEL = "模特";
    public static final String LABEL_OBESE_CLASS_2 = "Ⅱ度肥胖";
    public static final String LABEL_OBESE_CLASS_3 = "Ⅲ度肥胖";
    public static final String LABEL_PERFECT = "完美";
    public static final String LABEL_OVERWEIGHT = "超重";
    public static final String LABEL_HEAVY = "偏重";
    public static final String LABEL_YOUNG = "年轻";
    public static final String LABEL_OLDER = "偏大";
    public static final String LABEL_THIN = "偏瘦";
    public static final String LABEL_HEALTHY = "健康";
    private static final int COLOR_BLUE = Color.parseColor("#FF2895F8");
    private static final int COLOR_GREEN = Color.parseColor("#FF51AF5B");
    private static final int COLOR_INDIGO = Color.parseColor("#FF5B59DF");
    private static final int COLOR_MINT = Color.parseColor("#FF71C789");
    private static final int COLOR_ORANGE = Color.parseColor("#FFFF990F");
    private static final int COLOR_RED = Color.parseColor("#FFF84412");
    private static final int COLOR_YELLOW = Color.parseColor("#FFFFD90F");
    /**
     * One colour per band, in band order. It is set only for the types handled in
     * createLevelResult's switch; any other type leaves it null.
     */
    public List<Integer> colors;
    public int levelIndex;
    /**
     * Fraction of the way through its band that the first value sits, kept in 0..1 by setProgress.
     */
    public float progress;
    /**
     * Formatted lower bound of each band plus the type's unit string, one per band. labels, by
     * contrast, holds the category names.
     */
    public List<String> valueLabels;
    public List<String> labels;

    /**
     * Receives the band colour of the first value and then that of the second value.
     */
    public interface LevelChangeListener {
        void onLevelChanged(int firstColor, int secondColor);
    }

    /**
     * Arrays.asList wraps the varargs array as a fixed-size list.
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setLabels(String... labels) {
        this.labels = Arrays.asList(labels);
    }

    public void setProgress(float progress) {
        if (progress >= 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        this.progress = progress;
    }

    /**
     * The report's bound list must hold lower/upper pairs in band order, and colors must have at
     * least as many entries as there are pairs, since the found indices are used to read colors.
     */
    public static BodyIndexAnalyzer createLevelResult(
            int type,
            RerordDetails.RecordSleepQuestionListEntity mReport,
            double switchIndex,
            double systemProperty,
            int temp,
            LevelChangeListener listener) {

        List<Double> lexinParams = mReport.getIsLexinParamList();
        // Type 3 ignores the report's bounds and uses two bands, [0, temp] and [temp, 100], by
        // clearing and refilling the list returned by getIsLexinParamList.
        if (type == 3) {
            lexinParams.clear();
            lexinParams.add(0d);
            lexinParams.add((double) temp);
            lexinParams.add((double) temp);
            lexinParams.add(100d);
        }

        BodyIndexAnalyzer result = new BodyIndexAnalyzer();
        List<String> labels = new ArrayList<>();

        switch (type) {
            case 3:
                result.setColors(COLOR_GREEN, COLOR_ORANGE);
                result.setLabels(LABEL_YOUNG, LABEL_OLDER);
                break;
            case 4:
                result.setColors(COLOR_INDIGO, COLOR_MINT, COLOR_BLUE, COLOR_YELLOW, COLOR_ORANGE, COLOR_RED);
                result.setLabels(LABEL_THIN, LABEL_NORMAL, LABEL_PRE_OBESE,
                        LABEL_OBESE_CLASS_1, LABEL_OBESE_CLASS_2, LABEL_OBESE_CLASS_3);
                break;
            case 5:
            case 7:
            case 8:
            case 15:
            case 16:
                result.setColors(COLOR_INDIGO, COLOR_BLUE, COLOR_GREEN);
                result.setLabels(LABEL_LOW, LABEL_NORMAL, LABEL_HEALTHY);
                break;
            case 6:
            case 9:
                result.setColors(COLOR_INDIGO, COLOR_GREEN);
                result.setLabels(LABEL_LOW, LABEL_HEALTHY);
                break;
            case 10:
                result.setColors(COLOR_INDIGO, COLOR_BLUE, COLOR_GREEN, COLOR_YELLOW, COLOR_ORANGE, COLOR_RED);
                result.setLabels(LABEL_STAR, LABEL_MODEL, LABEL_PERFECT,
                        LABEL_NORMAL, LABEL_HEAVY, LABEL_OVERWEIGHT);
                break;
            case 11:
                result.setColors(COLOR_GREEN, COLOR_YELLOW, COLOR_ORANGE, COLOR_RED);
                result.setLabels(LABEL_HEALTHY, LABEL_HIGH, LABEL_VERY_HIGH, LABEL_EXTRA_HIGH);
                break;
            case 12:
            case 13:
                result.setColors(COLOR_INDIGO, COLOR_GREEN, COLOR_ORANGE, COLOR_RED);
                result.setLabels(LABEL_LOW, LABEL_HEALTHY, LABEL_HIGH, LABEL_EXTRA_HIGH);
                break;
            case 14:
                result.setColors(COLOR_INDIGO, COLOR_BLUE, COLOR_GREEN, COLOR_ORANGE);
                result.setLabels(LABEL_EXTRA_LOW, LABEL_LOW, LABEL_HEALTHY, LABEL_HIGH);
                break;
            default:
                break;
        }

        // Even indices become lower bounds and odd indices upper bounds; for example, [18.5, 24,
        // 24, 28] gives bands [18.5, 24] and [24, 28].
        double[] lowerBounds = new double[lexinParams.size() / 2];
        double[] upperBounds = new double[lexinParams.size() / 2];

        int lowerIndex = 0;
        int upperIndex = 0;

        for (int i = 0; i < lexinParams.size(); i++) {
            if (i % 2 == 0) {
                lowerBounds[lowerIndex++] = lexinParams.get(i);
            } else {
                upperBounds[upperIndex++] = lexinParams.get(i);
            }
        }

        for (double lowerBound : lowerBounds) {
            labels.add(PriceFormatter.format(String.valueOf(lowerBound)) + BodyMetricUtils.getPointUnit(type));
        }

        // Finds the band of switchIndex. Below the first lower bound gives 0, and at or above the
        // last upper bound gives the last band. Otherwise the result is the last band containing
        // it, so with inclusive ends a value on a shared bound such as 24 lands in the higher
        // band. A value in a gap between bands stays 0.
        int lowerPos = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (switchIndex < lowerBounds[0]) {
                lowerPos = 0;
            } else if (switchIndex >= upperBounds[labels.size() - 1]) {
                lowerPos = labels.size() - 1;
            } else if (isWithin(switchIndex, lowerBounds[i], upperBounds[i])) {
                lowerPos = i;
            }
        }

        // Same search for systemProperty; its index is used only to pick the second listener
        // colour.
        int upperPos = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (systemProperty < lowerBounds[0]) {
                upperPos = 0;
            } else if (systemProperty >= upperBounds[labels.size() - 1]) {
                upperPos = labels.size() - 1;
            } else if (isWithin(systemProperty, lowerBounds[i], upperBounds[i])) {
                upperPos = i;
            }
        }

        if (listener != null) {
            listener.onLevelChanged(result.colors.get(lowerPos), result.colors.get(upperPos));
        }

        result.valueLabels = labels;
        // Position within the first value's band. For example, 21 in [18.5, 24] gives (21 - 18.5)
        // / 5.5 ≈ 0.45. Below the first band the fraction is negative, and above the last band it
        // exceeds 1; setProgress clamps these to 0 and 1. The value is first passed through
        // PriceFormatter.formatDecimal and parsed back.
        result.setProgress((float) ((Double.parseDouble(PriceFormatter.formatDecimal(switchIndex))
                - lowerBounds[lowerPos])
                / (upperBounds[lowerPos] - lowerBounds[lowerPos])));
        result.levelIndex = lowerPos;

        return result;
    }

    // 判断 value 是否落在 [min, max] 区间内
    public static boolean isWithin(double value, double min, double max) {
        // For min ≤ max, the two sides are equal only when min ≤ value ≤ max, so both ends count
        // as inside. For example, 5 in [3, 7] gives 5 == 5, while 8 gives 8 vs 7.
        return Math.max(min, value) == Math.min(value, max);
    }
}
