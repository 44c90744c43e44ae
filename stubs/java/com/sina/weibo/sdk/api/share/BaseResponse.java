// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): Weibo's answer to a
// share, errCode 0 success, 1 failure, 2 cancel.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
