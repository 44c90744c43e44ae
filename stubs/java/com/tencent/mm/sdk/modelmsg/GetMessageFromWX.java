// Stand-in for the WeChat SDK's GetMessageFromWX (com.tencent.mm.sdk.modelmsg): WeChat asking the
// app for a message (Req, read from WeChat's bundle), and the app's answer (Resp).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class GetMessageFromWX {

    public static class Req extends BaseReq {
        public Req(Bundle bundle) {
            transaction = bundle.getString("transaction");
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;
    }
}
