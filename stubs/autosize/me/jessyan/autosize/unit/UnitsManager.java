// Stand-in for AndroidAutoSize's UnitsManager: which units (dp, sp) would be adapted.
package me.jessyan.autosize.unit;

public class UnitsManager {
    private boolean supportDP = true;
    private boolean supportSP = true;

    public UnitsManager setSupportDP(boolean support) {
        this.supportDP = support;
        return this;
    }

    public UnitsManager setSupportSP(boolean support) {
        this.supportSP = support;
        return this;
    }

    public boolean isSupportDP() {
        return supportDP;
    }

    public boolean isSupportSP() {
        return supportSP;
    }
}
