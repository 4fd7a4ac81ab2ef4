package com.calrovia.formula;

/**
 * Result of a formula run by BodyCompositionFormula; the formula type tells which result class it is.
 */
public abstract class FormulaResult {
    public LSFormulaType formulaType;
}
