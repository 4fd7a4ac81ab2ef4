package com.calrovia.formula;

/**
 * Body composition of one weighing: basal metabolism (kcal/day), BMI, bone mineral (kg), body fat
 * (%), body water (%), weight (kg). Fields: h impedance (ohm),
 * i fat-free mass (kg), j fat mass (kg), l muscle (% of weight), m skeletal muscle (kg), n body age
 * (years), o visceral fat rating, p protein (% of weight), q body type (1-9), r body score.
 */
public class LSWeightCalcuateData extends FormulaResult {
    double basalMetabolism;
    double bmi;
    double bone;
    double bodyFatRatio;
    double bodyWaterRatio;
    double weight;

    public double h;
    public double i;
    public double j;
    public double l;
    public double m;
    public double n;
    public double o;
    public double p;
    public int q;
    public int r;

    public double getBasalMetabolism() {
        return basalMetabolism;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBone() {
        return bone;
    }

    public double getBodyFatRatio() {
        return bodyFatRatio;
    }

    public double getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "LSWeightCalcuateData{weight=" + weight + ", bmi=" + bmi + ", fat%=" + bodyFatRatio + ", water%="
                + bodyWaterRatio + ", bone=" + bone + ", bmr=" + basalMetabolism + ", imp=" + h + ", ffm=" + i
                + ", fat=" + j + ", muscle%=" + l + ", skeletalMuscle=" + m + ", bodyAge=" + n + ", visceral=" + o
                + ", protein%=" + p + ", type=" + q + ", score=" + r + "}";
    }
}
