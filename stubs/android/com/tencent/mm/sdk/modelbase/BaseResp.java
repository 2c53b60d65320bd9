// Stands in for the WeChat SDK's response class (com.tencent.mm.sdk.modelbase.BaseResp): the app reads errCode.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
