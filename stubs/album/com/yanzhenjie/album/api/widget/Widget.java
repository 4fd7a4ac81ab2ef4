// Stand-in for Album's Widget: title and colours of the picker screen.
package com.yanzhenjie.album.api.widget;

import android.content.Context;
import android.graphics.Color;

public class Widget {
    private final String title;
    private final int statusBarColor;
    private final int toolBarColor;
    private final int itemNormalColor;
    private final int itemCheckedColor;

    private Widget(Builder builder) {
        this.title = builder.title;
        this.statusBarColor = builder.statusBarColor;
        this.toolBarColor = builder.toolBarColor;
        this.itemNormalColor = builder.itemNormalColor;
        this.itemCheckedColor = builder.itemCheckedColor;
    }

    /** A builder with dark defaults (dark bars, white text). */
    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public int getItemNormalColor() {
        return itemNormalColor;
    }

    public int getItemCheckedColor() {
        return itemCheckedColor;
    }

    public static class Builder {
        private String title;
        private int statusBarColor = Color.rgb(0x21, 0x21, 0x21);
        private int toolBarColor = Color.rgb(0x33, 0x33, 0x33);
        private int itemNormalColor = Color.WHITE;
        private int itemCheckedColor = Color.rgb(0x5B, 0x59, 0xDF);

        /** Title of the screen. */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** Status bar colour. */
        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        /** Title bar colour. */
        public Builder toolBarColor(int color) {
            this.toolBarColor = color;
            return this;
        }

        /** Colours of an item's check mark: unchecked, checked. */
        public Builder mediaItemCheckSelector(int normalColor, int checkedColor) {
            this.itemNormalColor = normalColor;
            this.itemCheckedColor = checkedColor;
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
