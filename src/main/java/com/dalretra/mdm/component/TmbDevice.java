/*
 * Answers a device-information query with a one-key JSON object string, choosing the value by a
 * numeric code passed as text and reading it from DeviceUtil, CpuManager or Build.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.os.Build;

import com.dalretra.mdm.util.CpuManager;
import com.dalretra.mdm.util.DeviceUtil;

public class TmbDevice {
	private Context context =null;
	public TmbDevice(Context context) {
		this.context =context;
	}
	
	/**
	 * inInfo must be a decimal integer or parseInt throws NumberFormatException; codes 11, 12 and
	 * anything outside 0 to 19 fall to default and return the empty string. Example: "2" gives
	 * {"manufacturer": "X"} where X is Build.MANUFACTURER.
	 */
	public String getInfo(String inInfo){
		String outValue = "";
		// Built on every call, even for codes that only use static DeviceUtil methods or Build.
		DeviceUtil deviceUtil = new DeviceUtil(context);
		switch (Integer.parseInt(inInfo)) {
		case 0: //cpu
			outValue += "{\"cpu\": \"" + CpuManager.getMaxCpuFreq() + "\"}";
			break;
		case 1: //os
			// Takes the second element of the getVersion array and appends it directly after the
			// word Android, with no space between.
			outValue += "{\"os\": \"Android" + DeviceUtil.getVersion()[1] + "\"}";
			break;
		case 2: //manufacturer
			outValue += "{\"manufacturer\": \"" + Build.MANUFACTURER + "\"}";
			break;
		case 3: //keyboard
			outValue += "{\"keyboard\": \"" + deviceUtil.getKeyBoardType() + "\"}";
			break;
		case 4: //blueTooth
			outValue += "{\"blueTooth\": \"" + deviceUtil.getBlueToothSupport() + "\"}";
			break;
		case 5: //wifi
			outValue += "{\"wifi\": \"" + deviceUtil.getWIFISupport() + "\"}";
			break;
		case 6: //camera
			outValue += "{\"camera\": \"" + deviceUtil.getCameraSupport() + "\"}";
			break;
		case 7: //gps
			outValue += "{\"gps\": \"" + deviceUtil.getGPSSupport() + "\"}";
			break;
		case 8: //gprs
			outValue += "{\"gprs\": \"" + deviceUtil.getMobileDataNetworkSupport() + "\"}";
			break;
		case 9: //touch
			outValue += "{\"touch\": \"" + deviceUtil.getTouchScreenType() + "\"}";
			break;
		case 10: //imei
			outValue += "{\"imei\": \"" + DeviceUtil.getDeviceIMEI() + "\"}";
			break;
		case 13: //connectStatus
			outValue += "{\"connectStatus\": \"" + deviceUtil.getNetworkStatus() + "\"}";
			break;
		case 14: //restDiskSize
			outValue += "{\"restDiskSize\": \"" + deviceUtil.getRestDiskSize() + "\"}";
			break;
		// Codes 15 to 19 put a space before the colon, unlike the keys above.
		case 15:
			outValue += "{\"version\" : \"" + deviceUtil.getAppVersion() + "\"}";
			break;
		case 16:
			outValue += "{\"width\" : \"" + deviceUtil.getDeviceWidth() + "\"}";
			break;
		case 17:
			outValue += "{\"height\" : \"" + deviceUtil.getDeviceHeight() + "\"}";
			break;
		case 18:
			outValue += "{\"simSerialNum\" : \"" + deviceUtil.getSimSerialNum() + "\"}";
			break;
		case 19:
			outValue += "{\"versionName\" : \"" + deviceUtil.getAppVersionName() + "\"}";
			break;
		default:
			break;
		}
		
		return outValue;
	}
	
}
