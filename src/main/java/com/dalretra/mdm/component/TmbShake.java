/*
 * Listens to the accelerometer and calls the page's shake callback at most about once every two
 * seconds. startShake and stopShake register and unregister the one listener. The listener posts a
 * message to the handler, which runs the script and moves startTime forward, so the next shake is
 * timed from this one.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

/**
 * 手机摇一摇功能监听
 */
public class TmbShake extends BaseComponent {
	public static final String TAG = TmbShake.class.getSimpleName();

	/** 感应器注册 */
	private SensorManager sensorManager;
	/** 上次触发摇晃的时间 */
	private long startTime = 0;
	/**
	 * Time of the latest strong reading; the handler copies it into startTime.
	 */
	private long endTime = 0;

	private static final int SENSOR_SHAKE = 1;

	public TmbShake(Context context) {
		super(context);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 启动检测摇晃
	 */
	public void startShake() {
		if (sensorManager != null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * 停止检测摇晃
	 */
	public void stopShake() {
		if (sensorManager != null) sensorManager.unregisterListener(sensorEventListener);
	}
	
	/**
	 * Built with no looper argument, so it is bound to the thread that creates this object.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				LogUtil.i(TAG, "检测到摇晃，执行操作！");
				String shakeScript = Constants.JS_OBJECT_PREFIX + "Shake.shakeCallBack()";
				WebViewUtil.executeJS(shakeScript);
				startTime = endTime;
				break;
			}
		};
	};

	/**
	 * 重力感应监听
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// 任一方向的加速度超过该值即视为摇晃
			int threshold = 10;
			// Values are in m/s²; gravity alone gives about 9.8 on one axis, so a reading above 10
			// on any axis needs extra motion.
			if (Math.abs(x) > threshold || Math.abs(y) > threshold || Math.abs(z) > threshold) {
				endTime = System.currentTimeMillis();
				// 两次摇晃时间差
				long diff = endTime - startTime;
				// startTime starts at 0, so the first strong reading always fires. After that, a
				// reading 1500 ms after the last fire gives diff 1500 and is dropped.
				if (diff >= 2000) {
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
