/*
 * Detects shakes from the accelerometer and tells the page through Shake.shakeCallBack().
 * startShake registers the listener and stopShake removes it. The listener posts a SENSOR_SHAKE
 * message to the handler, which runs the JavaScript and records the time of the shake. The fields
 * startTime and endTime are shared by the listener and the handler, and they are used to skip
 * shakes that come within 2000 ms of the last reported one.
 */
package com.dalretra.mdm.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

public class ShakeCallback extends BaseCallback {
	static final String TAG = ShakeCallback.class.getSimpleName();
	private SensorManager sensorManager;
	private static final int SENSOR_SHAKE = 1;

	public ShakeCallback(Context context, WebView currentWebView) {
		super(context, currentWebView);
		// getSystemService may return null, so startShake and stopShake both check for it and then
		// do nothing.
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 开始摇动
	 * 
	 */
	public void startShake() {
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 停止摇动
	 * 
	 */
	public void stopShake() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * A Handler made without a Looper binds to the looper of the thread that constructs it, so
	 * this callback must be created on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				LogUtil.i(TAG, "检测到摇晃，执行操作！");
				String javascript = Constants.JS_OBJECT_PREFIX
						+ "Shake.shakeCallBack()";
				WebViewUtil.executeJS(javascript, currentWebView);
				// 将上次摇动时间更新为本次检测到摇动的时间
				startTime = endTime;
				break;
			}

		}
	};

	/**
	 * Both times start at 0, so the first shake is reported at once, because endTime minus 0 is
	 * far above 2000.
	 */
	long startTime = 0, endTime = 0;
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Each axis is tested on its own against 10. At rest, gravity gives about 9.8 on one
			// axis, which stays under the limit; a jolt that reads z = 14 passes.
			int shakeThreshold = 10;
			if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold
					|| Math.abs(z) > shakeThreshold) {
				endTime = System.currentTimeMillis();
				// （当前时间减去上一次摇动的时间）是否大于某个值
				if ((endTime - startTime) >= 2000) {
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

}
