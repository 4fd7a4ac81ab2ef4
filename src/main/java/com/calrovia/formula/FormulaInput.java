package com.calrovia.formula;

/**
 * Input of a body-composition calculation: male, weight (kg), height (m), age (years).
 */
public class FormulaInput {
    public boolean male;
    public double weight;
    public double height;
    public int age;

    @Override
    public String toString() {
        return "FormulaInput{male=" + male + ", weight=" + weight + ", height=" + height + ", age=" + age + "}";
    }
}
