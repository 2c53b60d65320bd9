/*
 * Handles the WeChat payment result callback. On success, it asks the server to mark the order
 * paid before showing that order. Each launching intent goes to the WeChat API, which calls onResp
 * with the outcome. The order comes from the static CheckOrderUtils.SHOW_ORDER.
 */
package com.ixvoro.nine.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixvoro.nine.model.OrderJSON;
import com.ixvoro.nine.ui.CheckOrderUtils;
import com.ixvoro.nine.ui.OActivity;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends OActivity implements IWXAPIEventHandler{
	
    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the one that first
		// created the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Read once into a final local so the HTTP callback below can use it.
		final OrderJSON.Order mOrder = CheckOrderUtils.SHOW_ORDER;
		
		// Codes 0, -1 and -2 are handled; any other code does nothing and leaves the activity
		// open.
		if (resp.errCode == 0) {
			// 支付成功	
			showProgress("更新状态", "");
			HttpService.getInstance().get(Constants.getURL(this) + "/oauth/order.aspx?operate=pays&sourse_id=2&order_No="+mOrder.getOrder_No(), new HttpListener(){

				@Override
				public void onSuccess(byte[] content) {
					cancelProgress();
					try {
						JSONObject jsonobject = new JSONObject(new String(content));
						String msg = jsonobject.getString("RetCode");
						// RetCode is compared as the string "200"; any other value shows the
						// failure toast.
						if ("200".equals(msg)) {
							showToast("支付成功", false);
							CheckOrderUtils.showOrder(WXPayEntryActivity.this, mOrder.getOrder_No(), true, 1, true);
							finish();
						} else {
							showToast("支付失败，请联系我们", false);
						}
						finish();
					} catch (JSONException e) {
						// Reached when the body is not JSON or lacks a RetCode key.
						showToast("数据错误，请联系我们", false);
						e.printStackTrace();
					}
				
				}

				@Override
				public void onError(int statusCode) {
					cancelProgress();
					showToast("无法连接到服务器，请检查您的网络", false);
					finish();
				}
				
			});
		} else if(resp.errCode == -1){
			// 支付失败
			showToast("支付失败", false);
			finish();
		} else if(resp.errCode == -2){
			// 取消支付
			showToast("取消支付", false);
			finish();
		}
	}

}
