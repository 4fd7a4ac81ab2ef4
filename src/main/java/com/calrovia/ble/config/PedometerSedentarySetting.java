/*
 * Holds the sedentary-reminder enable flag and an untyped list of sedentary-mode entries; toString
 * prints each list element through its own toString.
 */
package com.calrovia.ble.config;

import java.util.List;

/**
 * 手环久坐模式配置实体类
 */
public class PedometerSedentarySetting {
    /* 久坐提醒enable */
    public boolean enable;
    /* sedentaryInfos 表示久坐模式信息 */
    public List sedentaryInfos;

    @Override
    public String toString() {
        return "PedometerSedentarySetting [enable=" + enable + ", sedentaryInfos=" + sedentaryInfos + "]";
    }

}
