package com.calrovia.formula;

/**
 * Input of a body-composition calculation: a male, b weight (kg), c height (m), d age (years).
 */
public class FormulaInput {
    public boolean a;
    public double b;
    public double c;
    public int d;

    @Override
    public String toString() {
        return "FormulaInput{male=" + a + ", weight=" + b + ", height=" + c + ", age=" + d + "}";
    }
}
