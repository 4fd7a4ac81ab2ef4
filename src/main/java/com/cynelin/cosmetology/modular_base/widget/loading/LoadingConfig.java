/*
 * Holds what a loading-status screen shows: an image resource, two text lines, an optional button
 * with its label and bottom spacing, and a status code. The fields are public and the setters
 * return this so calls can be chained. LoadingStatusView.setViewData reads the fields directly,
 * and the LoadingEnum constructor fills them from a preset.
 */
package com.cynelin.cosmetology.modular_base.widget.loading;

import androidx.annotation.IdRes;

public class LoadingConfig {

    public int status;
    public String info;
    public String suggest;
    public String buttonText;
    public boolean showButton;
    @IdRes
    public int imageId;
    public int bottomHeight;

    /**
     * Texts start empty rather than null, so the view's isEmpty checks skip them until they are
     * set.
     */
    public LoadingConfig(){
        info = "";
        suggest = "";
        buttonText = "";
    }

    public LoadingConfig setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public LoadingConfig setInfo(String info) {
        this.info = info;
        return this;
    }

    public LoadingConfig setSuggest(String suggest) {
        this.suggest = suggest;
        return this;
    }

    public LoadingConfig setStatus(int status) {
        this.status = status;
        return this;
    }

    public LoadingConfig setShowButton(boolean showButton) {
        this.showButton = showButton;
        return this;
    }

    public LoadingConfig setImageId(@IdRes int imageId) {
        this.imageId = imageId;
        return this;
    }

    public LoadingConfig setReserved(int reserved) {
        return this;
    }

    public LoadingConfig setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
        return this;
    }

    /**
     * Only NO_COLLECT, NO_ORDER and NO_WIFI, matched by type number, turn the button on. Every
     * other preset leaves showButton false and buttonText empty.
     */
    public LoadingConfig(LoadingEnum loadingEnum) {
        this();
        this.imageId = loadingEnum.getImageId();
        this.info = loadingEnum.getInfo();
        this.suggest = loadingEnum.getSuggest();
        if (loadingEnum.getType() == LoadingEnum.NO_COLLECT.getType()){
            this.showButton = true;
            this.buttonText = "去逛逛";
        } else if (loadingEnum.getType() == LoadingEnum.NO_ORDER.getType()){
            this.showButton = true;
            this.buttonText = "去逛逛";
        } else if (loadingEnum.getType() == LoadingEnum.NO_WIFI.getType()){
            this.showButton = true;
            this.buttonText = "重新加载";
        }
    }
}
