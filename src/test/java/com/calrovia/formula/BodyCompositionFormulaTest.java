/*
 * Runs the vendor body-composition formula on a 30-year-old, 70 kg, 1.70 m adult at 500 ohm and
 * checks each output against a range. It also checks that a woman, or a higher impedance, gives
 * more body fat.
 */
package com.calrovia.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BodyCompositionFormulaTest {

    /**
     * Impedance goes to calculate separately from the other inputs, and the result is cast to the
     * weight data type.
     */
    private static LSWeightCalcuateData calculate(boolean male, double weight, double height, int age, double impedance) {
        FormulaInput input = new FormulaInput();
        input.male = male;
        input.weight = weight;
        input.height = height;
        input.age = age;
        return (LSWeightCalcuateData) BodyCompositionFormula.getInstance().calculate(LSFormulaType.Vendor, input, impedance);
    }

    @Test
    public void givesPlausibleCompositionForAnAverageAdult() {
        LSWeightCalcuateData man = calculate(true, 70, 1.70, 30, 500);
        // 70 / (1.70 × 1.70) = 70 / 2.89 ≈ 24.22.
        assertEquals(24.2, man.getBmi(), 0.1);
        assertEquals(70, man.getWeight(), 0.01);
        assertTrue("fat " + man.getBodyFatRatio(), man.getBodyFatRatio() > 12 && man.getBodyFatRatio() < 28);
        assertTrue("water " + man.getBodyWaterRatio(), man.getBodyWaterRatio() > 50 && man.getBodyWaterRatio() < 65);
        assertTrue("bmr " + man.getBasalMetabolism(), man.getBasalMetabolism() > 1450 && man.getBasalMetabolism() < 1900);
        assertTrue("bone " + man.getBone(), man.getBone() > 2 && man.getBone() < 4.5);
        // The fields i and j must add up to the 70 kg weight within 0.05.
        assertEquals(70, man.i + man.j, 0.05);

        LSWeightCalcuateData woman = calculate(false, 70, 1.70, 30, 500);
        assertTrue(woman.getBodyFatRatio() > man.getBodyFatRatio());
        // The same man at 600 ohm instead of 500 must come out fatter.
        assertTrue(calculate(true, 70, 1.70, 30, 600).getBodyFatRatio() > man.getBodyFatRatio());
    }
}
