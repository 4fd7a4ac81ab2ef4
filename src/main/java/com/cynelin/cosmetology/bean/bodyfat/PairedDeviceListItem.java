/*
 * Holds the state of one expandable entry for a paired device: its LsDeviceInfo, connection state,
 * record count, image resource id and collapsed and expanded heights. The constructor starts it
 * collapsed with expanded height -1; onSizeChanged later stores a reported height, so -1 reads as
 * not yet measured.
 */
package com.cynelin.cosmetology.bean.bodyfat;

import com.cynelin.cosmetology.pbodyfat.b.c;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;

public class PairedDeviceListItem implements c {
    /**
     * Not set by the constructor, so getConnectState returns null until setConnectState is called.
     */
    private DeviceConnectState            connectState;
    private LsDeviceInfo mDeviceInfo;
    private int                           mCollapsedHeight;

    private int                           mExpandedHeight;

    private boolean                       mIsExpanded;

    private int                           recordCount;  //记录的个数

    /**
     * Left at 0 by the constructor until setImgResource stores a resource id.
     */
    private int                           mImgResource;
    public PairedDeviceListItem(LsDeviceInfo DeviceInfo, int collapsedHeight, int recordCount) {
        this.mDeviceInfo = DeviceInfo;
        this.mCollapsedHeight = collapsedHeight;
        this.mIsExpanded = false;
        this.mExpandedHeight = -1;
        this.recordCount=recordCount;
    }

    public int getCollapsedHeight() {
        return this.mCollapsedHeight;
    }

    public DeviceConnectState getConnectState() {
        return connectState;
    }

    public LsDeviceInfo getDeviceInfo() {
        return this.mDeviceInfo;
    }

    public int getExpandedHeight() {
        return this.mExpandedHeight;
    }

    public int getImgResource() {
        return this.mImgResource;
    }

    public int getRecordCount() {
        return this.recordCount;
    }

    public boolean isExpanded() {
        return this.mIsExpanded;
    }

    @Override
    public void onSizeChanged(int h) {
        // Only the expanded height changes; the collapsed height and the expanded flag are left as
        // they are, so a caller toggling the entry must call setExpanded itself.
        this.setExpandedHeight(h);
    }

    public void setCollapsedHeight(int h) {
        this.mCollapsedHeight = h;
    }

    public void setConnectState(DeviceConnectState state) {
        this.connectState = state;
    }

    public void setDeviceInfo(LsDeviceInfo employeeInfo) {
        this.mDeviceInfo = employeeInfo;
    }

    public void setExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
    }

    public void setExpandedHeight(int h) {
        this.mExpandedHeight = h;
    }

    public void setImgResource(int imgResource) {
        this.mImgResource = imgResource;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
