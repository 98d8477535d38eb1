package com.dalretra.mdm.callback;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.WebViewUtil;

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
			((Activity) context).showDialog(Constants.DATE_PICKER_DIALOG);
		}
	}

	/**
	 * 打开时间选择控件
	 */
	public void openTimePicker(int defaultHour, int defaultMinute) {
		if (defaultHour >= 0 && defaultHour < 24 && defaultMinute >= 0 && defaultMinute < 60) {
			// Same shared-static handoff as the date picker, read when dialog 2 is shown.
			Constants.HOUR_OF_DAY = defaultHour;
			Constants.MINUTE = defaultMinute;
			((Activity) context).showDialog(Constants.TIME_PICKER_DIALOG);
		}
	}

	/**
	 * The dialog that showDialog(1|2) asks the activity for, made from the stored values. The chosen value goes to
	 * the page as DateTime.cbOpenDatePicker(0,1,'{"year": y, "month": 1-12, "day": d}') or
	 * DateTime.cbOpenTimePicker(0,1,'{"hour": h, "minute": m}'); a cancelled picker sends nothing. It is removed
	 * when it closes, so that the next open shows the next stored values.
	 */
	public static Dialog createDialog(final Activity activity, final int id) {
		Dialog dialog;
		if (id == Constants.DATE_PICKER_DIALOG) {
			dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "DateTime.cbOpenDatePicker(0,1,'{\"year\": " + year
							+ ", \"month\": " + (month + 1) + ", \"day\": " + day + "}')");
				}
			}, Constants.YEAR, Constants.MONTH, Constants.DAY_OF_MONTH);
		} else {
			dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					WebViewUtil.executeJS(Constants.JS_OBJECT_PREFIX + "DateTime.cbOpenTimePicker(0,1,'{\"hour\": " + hour
							+ ", \"minute\": " + minute + "}')");
				}
			}, Constants.HOUR_OF_DAY, Constants.MINUTE, true);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				activity.removeDialog(id);
			}
		});
		return dialog;
	}
}
