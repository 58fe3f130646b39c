// Stand-in for WeChat's open SDK: WeChat's answer to a request; errCode 0 means paid.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
