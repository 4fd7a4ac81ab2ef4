/*
 * One point: a creation time string, a double value and an int flag, stored with no checks;
 * HomePointData holds lists of these, one per series.
 */
package com.cynelin.cosmetology.bean.bodyfat;

public class HomeMetaPointData {

    String createTime;
    double data;
    int flag;

    public String getCreateTime() {
        return createTime;
    }

    public double getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setData(double data) {
        this.data = data;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
