/*
 * Static connectivity helpers: one reports whether Wi-Fi or mobile data is usable, one names the
 * active network type as a short string, and one finds the device's first non-loopback IPv4
 * address. Each reads system state afresh on every call and keeps no state of its own.
 */
package com.ixvoro.nine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkAvailable {

	
	public static boolean isNetworkAvailable(Context context){			     
		  ConnectivityManager mConnMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		        NetworkInfo mWifi = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		        NetworkInfo mMobile = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		    	boolean result=false;
		    	// With neither network type present, the result stays false.
		    	if(mWifi!=null || mMobile!=null){
		    		// Availability and connection are tested separately, so Wi-Fi that is merely
		    		// available plus mobile that is connected also counts as true.
		    		if(((mWifi != null && mWifi.isAvailable()) || (mMobile != null && mMobile.isAvailable()))
				    		&&((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected()))){
				    	result = true;
				    }else{
				    	result = false;
				    }
		    	}
		    	
				    return result;
		  
	} 


	/**
	 * feature:判断当前网络类型
	  */
    public static String getCurrentNetType(Context context){
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            // When no network is active, the literal text "null" is returned, not a null
            // reference.
            type = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                // Mobile subtypes not listed here, and active types other than Wi-Fi and mobile,
                // leave the empty string.
                type = "4G";
            }
        }
        return type;
    }
    
    public static   String getPhoneIp() {    
        try {    
            // Walks every interface and address in enumeration order and returns the first IPv4
            // address that is not loopback; IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {    
                NetworkInterface intf = en.nextElement();    
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {    
                    InetAddress inetAddress = enumIpAddr.nextElement();    
                    if (!inetAddress.isLoopbackAddress() ) {     
                        if(inetAddress instanceof Inet4Address){  
                            return inetAddress.getHostAddress().toString();     
                        }  
                    }    
                }     
            }    
        } catch (Exception ex) {     
        }  
        // Reached when no address qualifies, or when listing the interfaces throws, since the
        // catch block is empty.
        return "";    
    }     
}
