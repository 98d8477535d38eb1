/*
 * Holds the one place picked by a long press and asks the server to describe it. setMapPlace turns
 * a screen point into an MPoint at zoom 13, stores it as the current place and queues an HTTP
 * task, which later calls notifyTask to tell the registered ReversePointDataUser to redraw. The
 * place, the listener and the two public flags are shared by every caller of getInstance, so
 * setting a listener replaces the earlier one.
 */
package com.dalretra.map.base.touch.provider;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.common.data.communication.ReversePointDataUser;
import com.dalretra.map.base.message.IResponseMsg;
import com.dalretra.map.base.message.request.TouchReq;
import com.dalretra.map.base.message.respone.TouchResp;
import com.dalretra.map.base.task.HttpNormalTask;
import com.dalretra.map.base.task.ITaskListener;
import com.dalretra.map.base.task.TaskManager;

public class TouchDataManager implements ITaskListener {

	private static TouchDataManager instance = new TouchDataManager();
	private ReversePointDataUser mDataUserListener = null;
	private MPoint mp = new MPoint();
	
	public boolean isLongPress = false;
	public boolean isBubbleEnable = false;
	public static TouchDataManager getInstance() {
		if (instance == null) {
			instance = new TouchDataManager();
		}
		return instance;
	}
	
	public void setDataUserListener(ReversePointDataUser listener) {
		mDataUserListener = listener;
	}
	
	@Override
	public void notifyTask(IResponseMsg respMsg, int status) {
		if (status == Configs.TaskStatus.SUCCESS) {
			mDataUserListener.dataReadyToUse();
		} else {
			// The place keeps its position but takes a fixed failure name, so the bubble still has
			// text to show.
			mp.setName("很抱歉,获取信息失败");
			mDataUserListener.dataReadyException();
		}
	}

	public MPoint getPlace() {
		return mp;
	}

	public void setPlace(MPoint place) {
		this.mp = place;
	}

	public void setMapPlace(int x, int y) {
		int zoom = Map.getInstance().getZoom();
		MPoint p = Map.getInstance().getMPointByXY(x, y);
		// Steps the offsets one zoom level at a time up to 13: from zoom 10 it adjusts 10→11,
		// 11→12, 12→13; at 13 or above the loop does nothing.
		for(; zoom < 13; zoom++) {
			p.adjustPointOffset(zoom, zoom+1);
		}
		
		mp = p;
		
		// The request is always made at zoom 13, so the offsets are read at that level before the
		// constant shift is added.
		int offx = p.getOffsetX(13)+160;
		int offy = p.getOffsetY(13)+160;
		
		isBubbleEnable = false;
		
        TouchReq req = new  TouchReq();
        req.zoom = 13;
        req.offsetX = offx;
        req.offsetY = offy;
        TouchResp resp = new TouchResp();
        HttpNormalTask task = new HttpNormalTask(req, resp, this);
        TaskManager.getInstance().addTask(task);
	}
}
