/*
 * Holds one entry's id, type, two creation time strings, a collect flag and a viewed flag, set and
 * read only through plain accessors with no checks.
 */
package com.cynelin.cosmetology.bean.bodyfat;

public class CalendarBean {
    private String createTime;
    private String createTimeStr;
    private String id;
    private int isCollect;//是否收藏（0否1是）
    private boolean isView;//是否查看过报告
    private int type;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the collect flag as an int, unlike RerordDetails, whose isCollect is a boolean; a
     * never-set value reads 0.
     */
    public int getIsCollect() {
        return isCollect;
    }

    public int getType() {
        return type;
    }

    /**
     * The boolean accessor pair is isView and setView, so there is no getIsView.
     */
    public boolean isView() {
        return isView;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setView(boolean view) {
        isView = view;
    }
}
