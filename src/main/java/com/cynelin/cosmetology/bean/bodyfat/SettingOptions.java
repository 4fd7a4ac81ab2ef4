package com.cynelin.cosmetology.bean.bodyfat;

/**
 * Kinds of input control a setting can be edited with.
 */
public enum  SettingOptions {
    //滚动选择
    NumberPicker,
    //时间选择
    TimePicker,
    //单选选项
    SingleChoice,
    //复选选项
    MultipleChoice,
    //文本输入
    Text
}
