// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): makes a WeChat that
// answers installed, at an API level that supports share and timeline, and keeps what it is sent
// in the public lists below, for a test to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final int SUPPORT_API = 0x22000001;

    public static final List<String> registeredAppIds = new ArrayList<>();
    public static final List<BaseReq> sentReqs = new ArrayList<>();
    public static final List<BaseResp> sentResps = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return registeredAppIds.add(appId);
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return sentReqs.add(req);
            }

            @Override
            public boolean sendResp(BaseResp resp) {
                return sentResps.add(resp);
            }
        };
    }
}
