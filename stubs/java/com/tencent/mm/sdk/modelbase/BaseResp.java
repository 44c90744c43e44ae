// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): an answer to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public String transaction;
}
