/*
 * Sends each NetEntity as an HTTP tile task on the shared TaskManager and handles the completion
 * callbacks itself, reporting results to the NetListener. A failed attempt is retried once. A
 * second failure, or status 2001, removes the entity's tile through the listener.
 */
package com.dalretra.map.base.net.http;

import com.dalretra.map.base.message.IResponseMsg;
import com.dalretra.map.base.message.TileRequestMsg;
import com.dalretra.map.base.message.TileResponseMsg;
import com.dalretra.map.base.net.NetConnector;
import com.dalretra.map.base.net.NetEntity;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.base.task.HttpNormalTask;
import com.dalretra.map.base.task.ITaskListener;
import com.dalretra.map.base.task.TaskManager;

public class HttpConnector implements NetConnector, ITaskListener {

	private NetListener listener;
	
	public void setListener(NetListener lis) {
		listener = lis;
	}

	/**
	 * The response message is tagged with the entity's serial number so the completion can be tied
	 * back to it.
	 */
	public synchronized void send(NetEntity entity) {
		TileRequestMsg req = new TileRequestMsg(entity);

		TileResponseMsg resp = new TileResponseMsg(entity);
		resp.serId = entity.getSerialID();
		HttpNormalTask task = new HttpNormalTask(req, resp, this);
		TaskManager.getInstance().addTileTask(task);
	}

	public synchronized void exit() {
	}

	public void clearAllEntity() {

	}

	@Override
	public void notifyTask(IResponseMsg respMsg, int status) {
		System.out.println("...........................收到网络请求返回通知...........................");
		// Without a listener the completion is ignored, including any retry.
		if (listener != null) {
			TileResponseMsg trm = (TileResponseMsg) respMsg;
			// 2001 drops the tile, 1001 passes the response data to finish, and any other status
			// counts as a failure.
			if (status == 2001) {
				listener.remove(trm.getNetEntity().tile);
			} else if (status == 1001) {
				listener.finish(trm.getData());
			} else {
				System.out.println("网络请求失败...status:" + status);
				trm.getNetEntity().addRequestCount();
				// After the first failure the count is 1 and the same entity is queued again; a
				// second failure raises it to 2, and the tile is removed.
				if (trm.getNetEntity().getRequestCount() <= 1) {
					TileRequestMsg req = new TileRequestMsg(trm.getNetEntity());
					TileResponseMsg resp = new TileResponseMsg(trm
							.getNetEntity());
					resp.serId = req.serialID;
					HttpNormalTask task = new HttpNormalTask(req, resp, this);
					TaskManager.getInstance().addTileTask(task);
				} else {
					System.out.println("...........................网络请求错误...........................");
					listener.remove(trm.getNetEntity().tile);
				}
			}
		}

	}
}
