/*
 * Test screen with three buttons. One toasts the Wi-Fi IPv4 address, one toasts the first
 * non-loopback interface address, and one toasts the two text fields. Both address helpers are
 * static, so they work without this activity.
 */
package com.ixvoro.nine.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoro.nine.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ShiCe extends OActivity {

	Button huoqu,tijiao,wangluo;
	EditText user,name;
	String zhanghao,mima;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shizbewan);
		user=(EditText)findViewById(R.id.user);name=(EditText)findViewById(R.id.name);
		wangluo=(Button)findViewById(R.id.wangluo);
		huoqu=(Button) findViewById(R.id.huoqu);
		tijiao=(Button)findViewById(R.id.tijiao);
		huoqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myLocalIP = getWifiIP(ShiCe.this);
				showToast(myLocalIP, false);
				
			}
		});
		wangluo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String myLocalIP = getMobileIP();
				showToast(myLocalIP, false);
			}
		});
		tijiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhanghao=user.getText().toString();
				mima=name.getText().toString();
				// The two field values are joined by five spaces.
				showToast(zhanghao+"     "+mima, false);
			}
		});
	}
	
	/**
	 * Returns null when Wi-Fi is disabled; otherwise it decodes the int from WifiInfo, whose
	 * lowest byte is the first octet.
	 */
	public static String getWifiIP(Context context) {
	    String ipAddress = null;
	    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    if (wm.isWifiEnabled()) {
	        WifiInfo wi = wm.getConnectionInfo();
	        int ipAddressInt = wi.getIpAddress();
	        // Example: 0x0101A8C0 yields C0=192, A8=168, 01=1, 01=1, that is 192.168.1.1.
	        ipAddress =  (ipAddressInt & 0xFF) + "." +
	            ((ipAddressInt >> 8 ) & 0xFF) + "." + ((ipAddressInt >> 16) & 0xFF) + "."
	            + ( ipAddressInt >> 24 & 0xFF) ;
	    }
	    return ipAddress;
	}
	/**
	 * 手机网络ip地址
	 */
	public static String getMobileIP() {
		// Returns the first non-loopback address found across all interfaces, which may be IPv6 or
		// a Wi-Fi address; it returns null when there is none or when enumeration throws.
		try {
		for (Enumeration<NetworkInterface> en = NetworkInterface
				.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf
					.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress()) {
					return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			System.out.println("错了");
		}
		return null;
	}

}
