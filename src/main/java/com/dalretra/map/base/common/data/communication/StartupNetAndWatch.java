/*
 * Relays responses from SceRespondManager and, like its source, passes each only to the first
 * observer in registration order. NetDataReceiver registers in beginReceive and leaves in
 * stopReceive, so the earliest receiver still registered gets the data. A reference count decides
 * whether this relay is registered with SceRespondManager.
 */
package com.dalretra.map.base.common.data.communication;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * StartupNetAndWatch 命令分发接口
 * 
 * 对收到的数据进行命令分发 单例实现
 * 
 * 
 */
public class StartupNetAndWatch implements ISceRespondObserver {

	private static StartupNetAndWatch soleInstance = new StartupNetAndWatch();

	public static StartupNetAndWatch getInstance() {
		return soleInstance;
	}

	private List listObserver;
	private int nRefCount; // 引用计数

	private StartupNetAndWatch() {
		// The constructor takes the first reference, so the instance registers with
		// SceRespondManager as soon as it exists.
		nRefCount = 0;
		addReference();
		listObserver = new LinkedList();

	}

	// 只把数据交给第一个观察者
	@Override
	public void onData(int id, int ncmd, byte[] data, String codingType) {
		Iterator iter = null;
		synchronized (listObserver) {
			iter = listObserver.iterator();
			Log.i("",
					"+++++++++++++++++++++++++++++++++++++++" + iter.toString());
			Log.i("", "+++++++++++++++++++++++++++++++++++++++"
					+ iter.hasNext());
			if (iter.hasNext()) {
				{
					Log.i("", "+++++++++++++++++++++++++++++++++++++++");
					ISceRespondObserver observer = (ISceRespondObserver) iter
							.next();
					observer.onData(id, ncmd, data, codingType);
				}
			}
		}

	}

	public void registerObserver(ISceRespondObserver observer) {
		synchronized (listObserver) {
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

	// 引用计数
	public void addReference() {
		nRefCount++;
		// Only the step from 0 to 1 registers, and only the step back to 0 unregisters; other
		// calls just change the count.
		if (nRefCount == 1)
			SceRespondManager.getInstance().registerObserver(this);
	}

	// 释放引用
	public void releaseReference() {
		nRefCount--;
		if (nRefCount == 0)
			SceRespondManager.getInstance().unregisterObserver(this);
	}
}
