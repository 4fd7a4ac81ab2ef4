package com.calrovia.formula;

/**
 * Body-composition calculator (getInstance() is the shared instance). The vendor's own coefficients are not
 * available, so the Vendor formula is built from published equations:
 * <ul>
 * <li>fat-free mass, foot-to-foot bioimpedance (as a bathroom scale measures it):
 * FFM = 13.055 + 0.204 W + 0.394 H²/Z - 0.136 A + 8.125 S, W kg, H cm, Z ohm, A years, S 1 male
 * 0 female (Nutrition Journal 2015, PMC4489024, r² 0.92);</li>
 * <li>water, protein and mineral of the fat-free mass after the Brožek reference body (1963):
 * 73.8 %, 19.4 % and 6.8 %; the mineral part is reported as bone mass;</li>
 * <li>skeletal muscle, Janssen et al., J Appl Physiol 2000;89:465: SM = 0.401 H²/Z + 3.825 S
 * - 0.071 A + 5.102;</li>
 * <li>basal metabolism, Katch-McArdle: 370 + 21.6 FFM kcal/day;</li>
 * <li>healthy body-fat ranges by sex and age, Gallagher et al., Am J Clin Nutr 2000;72:694
 * (used for body type, body age and score).</li>
 * </ul>
 * Visceral fat rating, body age, body type and score are plain derived indices (see the methods),
 * not published regressions.
 */
public class BodyCompositionFormula {

    private static BodyCompositionFormula instance;

    public static synchronized BodyCompositionFormula getInstance() {
        if (instance == null) {
            instance = new BodyCompositionFormula();
        }
        return instance;
    }

    /**
     * Computes the composition for one weighing. Without an impedance (zero or less) only weight
     * and BMI are filled in.
     */
    public FormulaResult calculate(LSFormulaType type, FormulaInput input, double impedance) {
        LSWeightCalcuateData out = new LSWeightCalcuateData();
        out.formulaType = type;
        double weight = input.weight;
        double heightM = input.height;
        double heightCm = heightM * 100;
        int age = input.age;
        int sex = input.male ? 1 : 0;
        out.weight = weight;
        out.h = impedance;
        out.bmi = heightM > 0 ? round1(weight / (heightM * heightM)) : 0;
        if (impedance <= 0 || weight <= 0 || heightCm <= 0) {
            return out;
        }
        double index = heightCm * heightCm / impedance;
        double ffm = 13.055 + 0.204 * weight + 0.394 * index - 0.136 * age + 8.125 * sex;
        // keep the fat share within what a body can have (3 % to 60 %)
        ffm = Math.max(weight * 0.40, Math.min(weight * 0.97, ffm));
        double fat = weight - ffm;
        double fatRatio = fat / weight * 100;
        double mineral = ffm * 0.068;
        double skeletal = Math.max(0, 0.401 * index + 3.825 * sex - 0.071 * age + 5.102);

        out.i = round1(ffm);
        out.j = round1(fat);
        out.bodyFatRatio = round1(fatRatio);
        out.bodyWaterRatio = round1(ffm * 0.738 / weight * 100);
        out.p = round1(ffm * 0.194 / weight * 100);
        out.bone = round1(mineral);
        out.l = round1((ffm - mineral) / weight * 100);
        out.m = round1(skeletal);
        out.basalMetabolism = Math.round(370 + 21.6 * ffm);
        out.o = visceralRating(out.bmi, age, sex);

        double[] range = healthyFat(sex, age);
        out.n = bodyAge(age, fatRatio, range);
        out.q = bodyType(fatRatio, range, skeletal / (heightM * heightM), sex);
        out.r = score(fatRatio, range, out.bmi);
        return out;
    }

    /**
     * Healthy body fat (%) for sex and age, Gallagher 2000: men 8-20 / 11-22 / 13-25, women
     * 21-33 / 23-34 / 24-36 for ages 20-39 / 40-59 / 60+.
     */
    static double[] healthyFat(int sex, int age) {
        if (sex == 1) {
            return age < 40 ? new double[]{8, 20} : age < 60 ? new double[]{11, 22} : new double[]{13, 25};
        }
        return age < 40 ? new double[]{21, 33} : age < 60 ? new double[]{23, 34} : new double[]{24, 36};
    }

    /**
     * 1 (lean) to 30 rating: one step per BMI point above 20 (0.7 for women) and per ten years
     * above 30.
     */
    static double visceralRating(double bmi, int age, int sex) {
        double rating = 1 + Math.max(0, bmi - 20) * (sex == 1 ? 1.0 : 0.7) + Math.max(0, age - 30) / 10.0;
        return Math.max(1, Math.min(30, Math.round(rating)));
    }

    /**
     * Age moved by half the distance of body fat from the middle of the healthy range, at most
     * ten years either way.
     */
    static double bodyAge(int age, double fatRatio, double[] range) {
        double shift = (fatRatio - (range[0] + range[1]) / 2) / 2;
        shift = Math.max(-10, Math.min(10, shift));
        return Math.max(18, Math.round(age + shift));
    }

    /**
     * 3 x 3 grid: rows fat low/healthy/high against the healthy range, columns skeletal muscle
     * index (kg/m²) low/normal/high against 8.5 / 10.75 (men) and 5.75 / 6.75 (women, Janssen
     * 2004 cut-points) and 25 % above the upper one. 1 lean and thin ... 9 obese and muscular.
     */
    static int bodyType(double fatRatio, double[] range, double muscleIndex, int sex) {
        int fatClass = fatRatio < range[0] ? 0 : fatRatio <= range[1] ? 1 : 2;
        double low = sex == 1 ? 10.75 : 6.75;
        int muscleClass = muscleIndex < low ? 0 : muscleIndex <= low * 1.25 ? 1 : 2;
        return fatClass * 3 + muscleClass + 1;
    }

    /**
     * 100 less 2 points per body-fat percent outside the healthy range and 3 per BMI point
     * outside 18.5-24.9, never below 40.
     */
    static int score(double fatRatio, double[] range, double bmi) {
        double off = fatRatio < range[0] ? range[0] - fatRatio : fatRatio > range[1] ? fatRatio - range[1] : 0;
        double bmiOff = bmi < 18.5 ? 18.5 - bmi : bmi > 24.9 ? bmi - 24.9 : 0;
        return (int) Math.max(40, Math.round(100 - 2 * off - 3 * bmiOff));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
