// Stand-in for the WeChat OpenSDK's reply base (com.tencent.mm.opensdk.modelbase.BaseResp).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /** 0 done, -1 failed, -2 cancelled by the user. */
    public int errCode;

    /** The request type this replies to, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
    public abstract int getType();
}
