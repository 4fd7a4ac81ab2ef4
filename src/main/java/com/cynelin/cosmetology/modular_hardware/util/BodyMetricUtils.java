/*
 * Static helpers that turn body-composition results into display values. A BMI category string
 * becomes a body-shape name, a score or a gendered figure drawable. Integer point-type codes 3 to
 * 16 select a RerordDetails field, its label and its unit. fillPointValue, getPointNumericValue,
 * getPointLabel and getPointUnit all switch on the same codes, so a new metric needs a case in
 * each of them. Unknown inputs fall through to an empty string, 0.0, a default drawable or no
 * change.
 */
package com.cynelin.cosmetology.modular_hardware.util;

import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails;

public class BodyMetricUtils {
    public static String getBodyShapeName(String result) {
        switch (result) {
            case "偏瘦":
                return "偏瘦型";
            case "正常":
                return "标准型";
            case "肥胖前期":
                return "微胖型";
            case "I度肥胖":
                return "轻度肥胖型";
            case "Ⅱ度肥胖":
                return "中度肥胖型";
            case "Ⅲ度肥胖":
                return "重度肥胖型";
            default:
                return "";
        }
    }
    /**
     * Scores the distance from BMI 18.5, taking 2 points per BMI unit on either side and rounding
     * down: 22.0 gives floor(100 - 7) = 93, and 17.25 gives floor(97.5) = 97. Nothing clamps the
     * result, so a BMI above 68.5 scores below zero.
     */
    public static int getBmiScore(double d) {
        return (int) Math.floor(100 - Math.abs(d - 18.5) * 2);
    }
    // ic_body_boy_or_girl_0~8.png
    public static int getBodyIconRes(int health_level,int gender) {
        switch (health_level) {
            case 1:
                return gender == 1 ? R.drawable.ic_body_boy_0 : R.drawable.ic_body_girl_0;
            case 2:
                return gender == 1 ? R.drawable.ic_body_boy_1 : R.drawable.ic_body_girl_1;
            case 3:
                return gender == 1 ? R.drawable.ic_body_boy_2 : R.drawable.ic_body_girl_2;
            case 4:
                return gender == 1 ? R.drawable.ic_body_boy_3 : R.drawable.ic_body_girl_3;
            case 5:
                return gender == 1 ? R.drawable.ic_body_boy_4 : R.drawable.ic_body_girl_4;
            case 6:
                return gender == 1 ? R.drawable.ic_body_boy_5 : R.drawable.ic_body_girl_5;
            case 7:
                return gender == 1 ? R.drawable.ic_body_boy_6 : R.drawable.ic_body_girl_6;
            case 8:
                return gender == 1 ? R.drawable.ic_body_boy_7 : R.drawable.ic_body_girl_7;
            case 9:
                return gender == 1 ? R.drawable.ic_body_boy_8 : R.drawable.ic_body_girl_8;
            default:
                return R.drawable.ic_body_boy_0;
        }
    }

    public static int getBodyStatusIconRes(String result,int gender) {
        switch (result) {
            case "偏瘦":
                return gender == 1 ? R.drawable.ic_body_boy_6 : R.drawable.ic_body_girl_6;
            case "正常":
                return gender == 1 ? R.drawable.ic_body_boy_4 : R.drawable.ic_body_girl_4;
            case "肥胖前期":
                return gender == 1 ? R.drawable.ic_body_boy_5 : R.drawable.ic_body_girl_5;
            case "I度肥胖":
                return gender == 1 ? R.drawable.ic_body_boy_0 : R.drawable.ic_body_girl_0;
            case "Ⅱ度肥胖":
                return gender == 1 ? R.drawable.ic_body_boy_2 : R.drawable.ic_body_girl_2;
            case "Ⅲ度肥胖":
                return gender == 1 ? R.drawable.ic_body_boy_1 : R.drawable.ic_body_girl_1;
            default:
                return R.drawable.ic_body_boy_0;
        }
    }

    /**
     * Fills the display number and label for the child's point type. Values become text by
     * concatenating with an empty string, so a null String field shows as "null". Visceral fat is
     * cast to int first, so 9.7 shows as 9. Skeletal muscle is passed as its own String. An
     * unlisted point type leaves the child unchanged.
     */
    public static void fillPointValue(RerordDetails.RecordSleepQuestionListEntity child, RerordDetails details) {
        switch (child.getPointType()) {
            case 10:
                child.setPointTypeNumb(details.getWeight() + "");
                child.setPointTypeValue("体重");
                break;
            case 12:
                child.setPointTypeNumb(details.getBodyFatratio() + "");
                child.setPointTypeValue("脂肪率");
                break;
            case 15:
                child.setPointTypeNumb(details.getMuscleMassRatio() + "");
                child.setPointTypeValue("肌肉率");
                break;
            case 14:
                child.setPointTypeNumb(details.getFfm() + "");
                child.setPointTypeValue("去脂体重");
                break;
            case 13:
                child.setPointTypeNumb(details.getBfm() + "");
                child.setPointTypeValue("脂肪量");
                break;
            case 11:
                child.setPointTypeNumb((int) details.getVisceralFat() + "");
                child.setPointTypeValue("内脏脂肪等级");
                break;
            case 4:
                child.setPointTypeNumb(details.getBmi() + "");
                child.setPointTypeValue("BMI");
                break;
            case 3:
                child.setPointTypeNumb(details.getBodyAge() + "");
                child.setPointTypeValue("身体年龄");
                break;
            case 7:
                child.setPointTypeNumb(details.getMuscle() + "");
                child.setPointTypeValue("肌肉量");
                break;
            case 16:
                child.setPointTypeNumb(details.getProtein() + "");
                child.setPointTypeValue("蛋白质");
                break;
            case 9:
                child.setPointTypeNumb(details.getBone() + "");
                child.setPointTypeValue("骨量");
                break;
            case 5:
                child.setPointTypeNumb(details.getWater() + "");
                child.setPointTypeValue("水分含率");
                break;
            case 6:
                child.setPointTypeNumb(details.getBasalMetabolism() + "");
                child.setPointTypeValue("基础代谢");
                break;
            case 8:
                child.setPointTypeNumb(details.getSkeletonMuscle());
                child.setPointTypeValue("骨骼肌");
                break;

        }
    }

    /**
     * Uses the same codes as fillPointValue. Fields held as strings (fat mass, body age, muscle
     * mass, water, skeletal muscle) are null-checked and then parsed. Null therefore gives 0.0,
     * but empty or non-numeric text throws NumberFormatException. Other fields are returned as
     * they are, and unknown codes give 0.0.
     */
    public  static double getPointNumericValue(int pointType, RerordDetails vo) {
        switch (pointType) {
            case 10:        // 体重
                return vo.getWeight();
            case 12:        // 脂肪率
                return vo.getBodyFatratio();
            case 15:        // 肌肉率
                return vo.getMuscleMassRatio();
            case 14:        // 去脂体重
                return vo.getFfm();
            case 13:        // 脂肪量
                return vo.getBfm() == null ? 0.0 : Double.parseDouble(vo.getBfm());
            case 11:        // 内脏脂肪
                return vo.getVisceralFat();
            case 4:        // BMI
                return vo.getBmi();
            case 3:        // 身体年龄
                return vo.getBodyAge() == null ? 0.0 : Double.parseDouble(vo.getBodyAge());
            case 7:        // 肌肉量
                return vo.getMuscle() == null ? 0.0 : Double.parseDouble(vo.getMuscle());
            case 16:        // 蛋白质
                return vo.getProtein();
            case 9:        // 骨量
                return vo.getBone();
            case 5:        // 水分率
                return vo.getWater() == null ? 0.0 : Double.parseDouble(vo.getWater());
            case 6:        // 基础代谢
                return vo.getBasalMetabolism();
            case 8:        // 骨骼肌
                return vo.getSkeletonMuscle() == null ? 0.0 : Double.parseDouble(vo.getSkeletonMuscle());
            default:
                return 0.0;
        }
    }

    /**
     * Body-shape codes 1 to 9 map to type names running from hidden obesity to bodybuilder; any
     * other code gives an empty string.
     */
    public static String getFatLevelDesc(int bodyShape) {
        switch (bodyShape) {
            case 1:     // 隐形肥胖
                return "隐形肥胖";
            case 2:     // 偏胖
                return "偏胖";
            case 3:     // 结实偏胖
                return "结实偏胖";
            case 4:     // 缺乏运动
                return "缺乏运动";
            case 5:     // 标准
                return "标准";
            case 6:     // 健壮
                return "健壮";
            case 7:     // 精瘦
                return "精瘦";
            case 8:     // 模特
                return "模特";
            case 9:     // 健美
                return "健美";
            default:
                return "";
        }
    }

    /**
     * Uses the same codes as fillPointValue; an unlisted code leaves the switch and reaches the
     * empty return below it.
     */
    public static String getPointLabel(int pointType) {
        switch (pointType) {
            case 10:
                return "体重";
            case 12:
                return "脂肪率";
            case 15:
                return "肌肉率";
            case 14:
                return "去脂体重";
            case 13:
                return "脂肪量";
            case 11:
                return "内脏脂肪等级";
            case 4:
                return "BMI";
            case 3:
                return "身体年龄";
            case 7:
                return "肌肉量";
            case 16:
                return "蛋白质";
            case 9:
                return "骨量";
            case 5:
                return "水分率";
            case 6:
                return "基础代谢";
            case 8:
                return "骨骼肌";
        }
        return "";
    }

    /**
     * BMI (4), body age (3) and visceral fat level (11) have no unit. The fat, water, protein and
     * muscle ratios are percentages, basal metabolism is in kcal, and the mass measures are in kg.
     * Grouped labels fall through to one return, and unknown codes also give an empty string.
     */
    public static String getPointUnit(int pointType) {
        switch (pointType) {
            case 4:
            case 3:
            case 11:
                return "";
            case 12:
            case 5:
            case 16:
            case 15:
                return "%";
            case 6:
                return "kcal";
            case 8:
            case 7:
            case 13:
            case 14:
            case 10:
            case 9:
                return "kg";
        }
        return "";
    }
}
