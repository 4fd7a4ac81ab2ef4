// Stand-in for SmartRefreshLayout 1.1 (not served by any registry): only what this app calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled; Translate: it slides in together with the content. */
public final class SpinnerStyle {

    public static final SpinnerStyle Translate = new SpinnerStyle("Translate");

    private final String name;

    private SpinnerStyle(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
