/*
 * Report entry with a string id, the creation time both raw and as a display string, an int type,
 * and view and collect state; every field is a plain mutable value with no checks.
 */
package com.cynelin.cosmetology.modular_hardware.bean;

public class ReportDateBean {
    private String id;
    //创建时间
    private String createTime;
    private String createTimeStr;

    private int type;
    /**
     * Collect state is an int here rather than a boolean, so callers compare it against a number;
     * a new object reads 0.
     */
    private int isCollect;
    private boolean isView;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
