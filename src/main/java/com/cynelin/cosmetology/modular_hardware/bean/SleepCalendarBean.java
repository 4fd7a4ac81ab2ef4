/*
 * Calendar entry record holding an id, raw and display creation times, abnormal and normal counts,
 * a type, an imitation flag, and collect and view booleans. Every field is a plain getter and
 * setter pair with no validation, and the counts start at 0.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

public class SleepCalendarBean {

    private String id;
    //创建时间
    private String createTime;
    private String createTimeStr;
    //异常数量
    private int questionCount;
    //正常数量
    private int normalCount;
    private int type;
    /**
     * Kept as an int rather than a boolean, so its meaning rests on the number callers store; a
     * new object reads 0.
     */
    private int ifImitate;//是否为模仿数据
    /**
     * Unlike in ReportDateBean, collect is a boolean here, so a new object reads false.
     */
    private boolean isCollect;
    private boolean isView;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public int getIfImitate() {
        return ifImitate;
    }

    public void setIfImitate(int ifImitate) {
        this.ifImitate = ifImitate;
    }
}
