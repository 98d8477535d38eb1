/*
 * Holds a response queue and an observer list shared across threads; HttpQueryPoster adds each
 * response, then delivers the oldest. Delivery goes only to the first registered observer;
 * StartupNetAndWatch registers here on its first reference.
 */
package com.dalretra.map.base.common.data.communication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 场景响应管理器
 * 
 */
public class SceRespondManager {

	private static SceRespondManager soleInstance = new SceRespondManager();
	private List listRespond = new LinkedList();
	private List listObserver = new LinkedList();

	public static SceRespondManager getInstance() {
		return soleInstance;
	}

	private SceRespondManager() {
	}

	void addRespond(int powerID, int ncmd, byte[] data, String codingType) {
		RespondItem respond = new RespondItem();
		respond.id = powerID;
		respond.ncmd = ncmd;
		respond.data = data;
		respond.codingType = codingType;
		synchronized (listRespond) {
			// Items enter at the front and getRespond removes from the back, so they leave oldest
			// first: after adding A then B, getRespond returns A.
			listRespond.add(0, respond);
		}

	}

	public RespondItem getRespond() {
		RespondItem respond = null;
		synchronized (listRespond) {
			int nSize = listRespond.size();
			if (nSize > 0) {
				respond = (RespondItem) listRespond.remove(nSize - 1);
			}
		}
		return respond;

	}

	// 只把数据交给第一个观察者
	void doOnData(RespondItem respond) {
		Iterator iter = null;
		synchronized (listObserver) {
			iter = listObserver.iterator();
			// With no observer the response is dropped; the observer runs while listObserver is
			// locked.
			if (iter.hasNext()) {
				ISceRespondObserver observer = (ISceRespondObserver) iter
						.next();
				observer.onData(respond.id, respond.ncmd, respond.data,
						respond.codingType);
			}
		}

	}

	public void registerObserver(ISceRespondObserver observer) {
		synchronized (listObserver) {
			// Duplicates are ignored, so an observer is listed once.
			boolean bHas = listObserver.contains(observer);
			if (!bHas) {
				listObserver.add(observer);
			}
		}

	}

	public void unregisterObserver(ISceRespondObserver observer) {
		synchronized (listObserver) {
			boolean bHas = listObserver.contains(observer);
			if (bHas) {
				listObserver.remove(observer);
			}
		}
	}

	class RespondItem {
		String codingType;
		int id;
		int ncmd;
		byte[] data;

		private RespondItem() {
		}
	}

}
