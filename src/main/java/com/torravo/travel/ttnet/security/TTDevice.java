/*
 * Collects app and device details into a JSONObject: package channel and version, telephony
 * identifiers, build model and SDK, Android ID, Wi-Fi MAC, a request time in seconds, and values
 * kept in the SharedPreferences file device_id.xml. A random UUID is created on first use and
 * stored there, so later calls, in this and later runs, report the same deviceid as long as that
 * file keeps it. Every step runs inside one try, so a failure stops filling at that point and the
 * caller gets a partial object instead of an exception. init takes a Context but does nothing.
 */
package com.torravo.travel.ttnet.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONObject;

public class TTDevice {

	private TTDevice() {

	}

	public static void init(Context context) {
	}

	public static JSONObject getDeviceInfoJSONObject(Context context) {
		JSONObject deviceInfoJSONObject = new JSONObject();
		try {
			// Android's JSONObject.put removes the key when the value is null, so a missing
			// channel entry or version name just leaves that key out; an app with no meta-data
			// bundle, however, has a null metaData, and the NullPointerException ends the whole
			// fill through the outer catch.
			deviceInfoJSONObject.put("os", "android");
			//Channel
			deviceInfoJSONObject.put("ditch", context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL"));
			//versionCode
			PackageManager packageManager = context.getPackageManager();
			// Flags 0 ask for no extra package data; only versionCode and versionName are read
			// from it.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			deviceInfoJSONObject.put("clientVerCd", packInfo.versionCode);
			//versionName
			deviceInfoJSONObject.put("clientVerNm", packInfo.versionName);
			//IMEI
			TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// These TelephonyManager calls need the phone-state permission. Without it a
			// SecurityException leaves out these keys (and "clientOS") but not the ones below.
			try {
				deviceInfoJSONObject.put("device_imsi", telephonyMgr.getSimSerialNumber());
				deviceInfoJSONObject.put("device_imei", telephonyMgr.getDeviceId());
				// Stored as the int constant TelephonyManager returns, not as a name.
				deviceInfoJSONObject.put("net_type", telephonyMgr.getNetworkType());
				deviceInfoJSONObject.put("soft_ver", telephonyMgr.getDeviceSoftwareVersion());
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			//OSVersion
			deviceInfoJSONObject.put("build_model", android.os.Build.MODEL);               // 手机型号
			// SDK_INT goes in as an int while RELEASE on the next line is a string, so the two
			// keys have different JSON types.
			deviceInfoJSONObject.put("build_sdk", android.os.Build.VERSION.SDK_INT);        // 系统版本
			deviceInfoJSONObject.put("build_release", android.os.Build.VERSION.RELEASE);      // 系统版本

			deviceInfoJSONObject.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)); //Android ID

			// If the Wi-Fi service or its connection info is null, the NullPointerException skips
			// every key after this point, deviceid included.
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			deviceInfoJSONObject.put("wifi_mac", wifiInfo.getMacAddress()); //wifi_MAC地址

			deviceInfoJSONObject.put("type", "android");
			// Milliseconds are cut to whole seconds by integer division and then stored as a
			// string: 12345 ms gives "12".
			deviceInfoJSONObject.put("requestTime", String.valueOf((Calendar.getInstance().getTimeInMillis()/1000)));
			// Copies soft_ver; if the SecurityException path skipped soft_ver, opt returns null
			// and put leaves clientOS out.
			deviceInfoJSONObject.put("clientOS", deviceInfoJSONObject.opt("soft_ver"));
			String device_uuid;
			int xuiCode;
			String xuiName;
			// Locking on the class object makes the read, check and create of DEVICE_UUID atomic
			// among callers in this process, so two threads cannot each store a different new
			// UUID; apply updates the in-memory preferences at once, so the next caller sees the
			// stored value.
			synchronized (TTDevice.class){
				SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
				device_uuid = preferences.getString("DEVICE_UUID", "");
				// XUI_CODE and XUI_NAME are only read here, falling back to 0 and "1.0" when
				// absent.
				xuiCode = preferences.getInt("XUI_CODE", 0);
				xuiName = preferences.getString("XUI_NAME", "1.0");
				// TextUtils.isEmpty treats both the "" default and an empty stored value as
				// missing.
				if(TextUtils.isEmpty(device_uuid)){
					device_uuid = UUID.randomUUID().toString();
					preferences.edit().putString("DEVICE_UUID", device_uuid).apply();
				}
			}
			deviceInfoJSONObject.put("deviceid", device_uuid);
			deviceInfoJSONObject.put("xuiVerNm", xuiName);
			deviceInfoJSONObject.put("xuiVerCd", xuiCode);
		} catch (Exception e) {
			// Logs and swallows any failure; keys put before it remain, and the method still
			// returns the object, never null.
			e.printStackTrace();
		}
		return deviceInfoJSONObject;
	}

}
