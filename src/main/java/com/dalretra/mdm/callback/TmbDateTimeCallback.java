package com.dalretra.mdm.callback;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;

/**
 * 日期时间选择控件
 * 
 */
public class TmbDateTimeCallback extends BaseCallback {

	public TmbDateTimeCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
	}

	/**
	 * 打开日期选择控件
	 */
	public void openDatePicker(int defaultYear, int defaultMonth, int defaultDay) {
		// Out-of-range values are ignored and no dialog opens. Values are stored in shared static
		// fields.
		if (defaultYear > 0 && defaultMonth > 0 && defaultMonth <= 12 && defaultDay > 0 && defaultDay <= 31) {
			Constants.YEAR = defaultYear;
			// Stored zero-based, so December (12) becomes 11.
			Constants.MONTH = defaultMonth - 1;
			Constants.DAY_OF_MONTH = defaultDay;
			((Activity) context).showDialog(1);
		}
	}

	/**
	 * 打开时间选择控件
	 */
	public void openTimePicker(int defaultHour, int defaultMinute) {
		if (defaultHour >= 0 && defaultHour <= 24 && defaultMinute >= 0 && defaultMinute <= 60) {
			// Same shared-static handoff as the date picker, read when dialog 2 is shown.
			Constants.HOUR_OF_DAY = defaultHour;
			Constants.MINUTE = defaultMinute;
			((Activity) context).showDialog(2);
		}
	}
}
