/*
 * Runs one background worker that turns raw network replies into responses. HttpConnector calls
 * finish with each reply, which queues it and wakes the worker. The worker reads a code and a
 * command number from the packet's start and passes the whole packet to SceRespondManager, which
 * delivers it to its first observer. Network errors go to ExHandlerManager instead.
 */
package com.dalretra.map.base.common.data.communication;

import android.util.Log;

import com.dalretra.map.base.Tile;
import com.dalretra.map.base.exception.ExHandlerManager;
import com.dalretra.map.base.net.NetConnector;
import com.dalretra.map.base.net.http.HttpConnector;
import com.dalretra.map.base.net.listener.DataPackListener;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.base.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 反向客户点请求接口
 */
public class HttpQueryPoster implements Runnable, NetListener {
	public static final String CHARSET = "UTF-8";
	private static HttpQueryPoster soleInstance = new HttpQueryPoster();
	private Vector packDataVect = new Vector();
	private Hashtable matchTilesTable = new Hashtable();
	private boolean running = true;
	private DataPackListener listener;

	public NetConnector connector;

	public static HttpQueryPoster getInstance() {
		return soleInstance;
	}

	private HttpQueryPoster() {
		// The worker starts when the single instance is built at class load; running is never set
		// false here, so the loop does not end.
		Thread thread = new Thread(this);
		thread.start();
		connector = new HttpConnector();
		connector.setListener(this);
	}

	/**
	 * 将网络读到的数据添加到集合里
	 * 
	 * @param packData
	 */
	public synchronized void addPackData(Object packData) {
		packDataVect.addElement(packData);
		this.notify();
	}

	public void addMatchTiles(Object url, Object matchTile) {
		matchTilesTable.put(url, matchTile);
	}

	/** 清除数据 */
	public void clear() {
		packDataVect.removeAllElements();
	}

	public void setListener(DataPackListener dataPackListener) {
		listener = dataPackListener;
	}

	@Override
	public void run() {
		while (running) {
			try {
				parse();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 绑定网络获取的数据
	 * 
	 * @param code
	 * @param data
	 * @param ncmd
	 */
	private void setQueryData(int code, byte[] data, int ncmd) {
		Log.i("", "-----------" + "data:" + data.length + " code:" + code
				+ " ncmd:" + ncmd);
		// Queues the response, then takes the oldest queued one and delivers it to the first
		// registered observer.
		SceRespondManager.getInstance().addRespond(code, ncmd, data, null);
		SceRespondManager.getInstance().doOnData(
				SceRespondManager.getInstance().getRespond());

	}

	private void parse() throws Exception {
		// Packets are taken oldest first; the worker blocks while none is queued.
		synchronized (this) {
			if (packDataVect.size() == 0) {
				wait();
			}
		}
		while (packDataVect.size() != 0) {
			byte[] packData = (byte[]) packDataVect.elementAt(0);
			packDataVect.removeElementAt(0);
			if (packData != null && packData.length > 0) {
				Log.i("", "-----------" + packData.length);
				// The code comes from offset 0 and the command from offset 4; null or empty
				// packets are dropped.
				int code = Tools.bytesToInt(packData, 0);
				int ncmd = Tools.bytesToInt(packData, 4);
				setQueryData(code, packData, ncmd);
			}
			synchronized (this) {
				try {
					System.out.println("等待方法...1");
					// Waits only on an empty queue, so packets that arrived meanwhile are handled
					// without blocking.
					if (packDataVect.size() == 0) {
						wait();
					}
					System.out.println("等待方法...2");
				} catch (InterruptedException e) {
					com.dalretra.map.base.util.Log.printException(e);
				}
			}

		}
	}

	public String getString(byte[] data, int start, int len) {
		String temp = null;
		try {
			temp = new String(data, start, len, CHARSET);
		} catch (UnsupportedEncodingException e) {
			com.dalretra.map.base.util.Log.printException(e);
		}

		return temp;
	}

	/**
	 * 网络返回错误时
	 */
	@Override
	public void error(String errorMsg) {
		Log.e("ERROR", errorMsg);
		// The error text only goes to the log; handlers get a generic exception with both extra
		// arguments 0.
		Exception e = new Exception("网络错误..");
		ExHandlerManager.getInstance().onException(e, 0, 0);
	}

	/**
	 * 网路返回结果时
	 */
	@Override
	public void finish(byte[] resData) {
		addPackData(resData);
	}

	@Override
	public void remove(Tile tile) {

	}
}
