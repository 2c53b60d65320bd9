// Stands in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq): no members are used.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
