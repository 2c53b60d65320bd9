// Stands in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay.PayReq): the fields wxali.Pay fills.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String timeStamp;
	public String packageValue;
}
