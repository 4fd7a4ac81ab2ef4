/*
 * Holds an id, a version code and name, a description and a path, exposed only through getters;
 * nothing in the class assigns them.
 */
package com.cynelin.cosmetology.base.bean;

public class AppInfo extends BaseBean {

    private int id;
    private int versionCode;
    private String versionName;
    private String describe;
    private String path;

    public String getDescribe() {
        return describe;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        // A null string field prints as 'null' inside its quotes, e.g. versionName='null'.
        return "AppInfo{" +
                "id=" + id +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", describe='" + describe + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
