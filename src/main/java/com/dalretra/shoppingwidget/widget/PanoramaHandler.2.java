package com.dalretra.shoppingwidget.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class PanoramaHandler extends Handler {
	final PanoramaActivity activity;

	public PanoramaHandler(PanoramaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Cases follow the activity's codes: 1 big, 2 small, 4 default, 5 error. Builds are
		// skipped once the activity has stopped.
		switch (msg.what) {
		case 1:
			if (activity.bigImgs.size() > 0 && !activity.isStop) {
				activity.buildPanorama(1);
			}
			break;
		case 2:
			if (activity.smallImgs.size() > 0 && !activity.isStop) {
				activity.buildPanorama(2);
			}
			break;
		case 4:
			if (!activity.isStop) {
				activity.buildPanorama(4);
			}
			break;
		case 5:
			Toast.makeText(activity.ctx, "图片下载失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
