/*
 * Holds a tab title with an optional payload of any type and an int id.
 */
package com.cynelin.cosmetology.base.bean;

public class HorizontalTabTitle<T> extends BaseBean {
    private String title;
    private int id;
    private T data;

    public HorizontalTabTitle(String title, T data, int id) {
        this.title = title;
        this.data = data;
        this.id = id;
    }

    /**
     * Constructors that omit them leave data null and id 0.
     */
    public HorizontalTabTitle(String title, T data) {
        this.title = title;
        this.data = data;
    }

    public HorizontalTabTitle(String title) {
        this.title = title;
    }

    public T getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
