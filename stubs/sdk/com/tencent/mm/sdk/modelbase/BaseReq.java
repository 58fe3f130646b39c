// Stand-in for WeChat's open SDK: the common type of requests sent to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
