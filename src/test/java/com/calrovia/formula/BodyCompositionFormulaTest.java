package com.calrovia.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BodyCompositionFormulaTest {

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
        assertEquals(24.2, man.b(), 0.1);
        assertEquals(70, man.g(), 0.01);
        assertTrue("fat " + man.e(), man.e() > 12 && man.e() < 28);
        assertTrue("water " + man.f(), man.f() > 50 && man.f() < 65);
        assertTrue("bmr " + man.a(), man.a() > 1450 && man.a() < 1900);
        assertTrue("bone " + man.c(), man.c() > 2 && man.c() < 4.5);
        assertEquals(70, man.i + man.j, 0.05);

        LSWeightCalcuateData woman = calculate(false, 70, 1.70, 30, 500);
        assertTrue(woman.e() > man.e());
        assertTrue(calculate(true, 70, 1.70, 30, 600).e() > man.e());
    }
}
