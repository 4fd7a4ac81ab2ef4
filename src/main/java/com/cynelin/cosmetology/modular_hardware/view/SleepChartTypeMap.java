/*
 * Holds two lookup tables indexed by SleepChartType ordinal that turn an enum constant into a
 * small branch number. In the first table TYPE_TIME gives 1 and TYPE_HOUR gives 2; in the second
 * TYPE_TIME gives 1 and TYPE_SCORE gives 2. Any other constant reads as 0.
 */
package com.cynelin.cosmetology.modular_hardware.view;

/**
 * {@link SleepChartType} 序数到分支编号的映射表。
 */
public final class SleepChartTypeMap {
    public static final int[] $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType = new int[SleepChartType.values().length];
    public static final int[] $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType$;

    static {
        $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType[SleepChartType.TYPE_TIME.ordinal()] = 1;
        $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType[SleepChartType.TYPE_HOUR.ordinal()] = 2;
        // The second table is allocated only here, after the first one is filled. Because it never
        // writes TYPE_HOUR, that constant reads as 0 in this table.
        $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType$ = new int[SleepChartType.values().length];
        $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType$[SleepChartType.TYPE_TIME.ordinal()] = 1;
        $SwitchMap$com$cynelin$cosmetology$modular_hardware$view$SleepChartType$[SleepChartType.TYPE_SCORE.ordinal()] = 2;
    }
}
