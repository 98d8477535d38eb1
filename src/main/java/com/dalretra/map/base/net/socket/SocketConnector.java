/*
 * Sends queued request entities over one TCP socket from a background worker thread and hands each
 * length-prefixed reply to the NetListener. send() queues an entity and starts the worker if
 * needed; run() connects, takes entities in order and waits on this object's monitor when the
 * queue is empty. Any exception closes the socket and loops to reconnect, with static counters
 * shared by all instances stopping the worker after too many quick reconnects.
 */
package com.dalretra.map.base.net.socket;

import com.dalretra.map.base.Configs;
import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.net.NetConnector;
import com.dalretra.map.base.net.NetEntity;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 利用socket完成网络通讯
 *
 */
public class SocketConnector implements Runnable, NetConnector {

	private static int connectAttempts = 0;					//记录重新联网的次数
	private static long connStartTime =0;					//记录重新联网的开始时间
	private static long connEndTime =0;						//记录重新联网的结束时间
	private static boolean netConnFlag = true;				//联网标识  true--可联网  false--停止联网
	private static int CONNNUMBER = 10;						//若连接失败，至少重新连接的次数
	private static int CONNINSECOND = 2;					//若连接失败，重新连接的次数限制的时间（单位：分钟）
	private NetListener listener;
	private Vector entityVect = new Vector();
	private boolean currentThreadRunFlag;					//当前线程的运行标识
	private Thread currentThread;						//线程指向
	public static long downloadBytes=0;
	
	
	public SocketConnector(){}

	@Override
	public void setListener(NetListener dataListener) {
		this.listener = dataListener;
	}

	@Override
	public synchronized void send(NetEntity entity) {
		// Starts a worker only when none is flagged running; notify() wakes it if it is waiting
		// for an empty queue to fill.
		if(!currentThreadRunFlag){
			currentThreadRunFlag = true;//在打开一个新线程的时候，默认线程是可以运行的
			currentThread = new Thread(this);
			currentThread.start();
			Log.logMsg("SOCKET RUN.....");
		}
		entityVect.addElement(entity);//加入待请求的entityVect中
		notify();
		
	}
	
	
	@Override
	public synchronized void exit() {
		currentThreadRunFlag = false;//在退出本次请求的时候，默认线程是不可运行的
		if(entityVect != null){
			entityVect.removeAllElements();
		}
		// Wakes a worker blocked in wait() so it sees the cleared flag, leaves both loops and
		// closes its socket.
		notifyAll();
		currentThread = null;
	}

	public void run() {
		while(currentThreadRunFlag){
			Socket socket = null;
			InputStream socketIn = null;
			OutputStream socketOut = null;
			DataInputStream dis = null;
			int errorState = 0;
			String errorMsg = null;
			NetEntity entity = null;
			long startTime = System.currentTimeMillis();
			try{
				//开始连接socket
				InetAddress serverAddr = InetAddress.getByName(Configs.SERVER_IP);
				socket = new Socket(serverAddr, MapConfig.port);
				socket.setTcpNoDelay(true);
				// A read stalled over 20 seconds throws an IOException, dropping the connection
				// and reconnecting.
				socket.setSoTimeout(20000);
				socketIn = socket.getInputStream();
				socketOut = socket.getOutputStream();
				dis = new DataInputStream(socketIn);
				Log.logMsg( "socket 连接成功:" + serverAddr.getHostAddress());
				while(netConnFlag && currentThreadRunFlag){
					if(entityVect.size() >0){
						long start = System.currentTimeMillis();
						entity = (NetEntity)entityVect.elementAt(0);
						entityVect.removeElementAt(0);
						entity.requestCount++;
						Log.logMsg("请求数据 --" + entity.toString());
						socketOut.write(entity.getParam());
						socketOut.flush();
						long curr = System.currentTimeMillis();
						Log.logMsg("请求数据花费时间:"+(curr-start));
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						start = System.currentTimeMillis();
						//读取数据
						int dataLength = dis.readInt();
						if(dataLength < 0){
							throw new IOException("数据长度错误:" + dataLength);
						}
						if(dataLength != 0){
							baos.write(Tools.intToBytes(dataLength));
							// Reads in chunks of at most 8192 bytes, e.g. 20000 bytes arrive as
							// 8192, 8192 and 3616.
							byte[] tempByteArray = new byte[Math.min(dataLength, 8192)];
							int remaining = dataLength;
							while(remaining > 0){
								int chunk = Math.min(remaining, tempByteArray.length);
								dis.readFully(tempByteArray, 0, chunk);
								baos.write(tempByteArray, 0, chunk);
								remaining -= chunk;
							}
							//返回数据
							if(listener != null){
								// The delivered array holds the length prefix, re-encoded by
								// Tools.intToBytes, followed by the body.
								listener.finish(baos.toByteArray());
							}
						}
						curr = System.currentTimeMillis();
						Log.logMsg("下载数据花费时间:"+(curr-start));
					}else{
						synchronized(this){
							try{
								// re-checked under the lock: an entity sent since the check above must not be slept past
								if(entityVect.size() == 0 && currentThreadRunFlag) wait();
							}catch(InterruptedException ex) { Log.printException(ex); }
						}
					}
				}
			}catch(IllegalArgumentException ex) {
				errorState = -2;
				errorMsg = "参数错误";
			}catch(IOException ex) {
				errorState = -3;
				errorMsg = "遇到网络问题";
			}catch(SecurityException ex) {
				errorState = -4;
				errorMsg = "请赋予程序联网权限";
			}catch(Exception e){
				errorState = -5;
				errorMsg = e.toString();
				
			}finally{
				// An error is reported only for an entity on its second or later try, so a first
				// failure is retried silently.
				if(errorState != 0 && listener != null && entity != null && entity.requestCount >= 2){
					listener.error(errorMsg);
				}
				
				if(dis != null){
					try{
						dis.close();
					}catch(IOException ex) { }
				}
				
				if(socketOut != null){
					try{
						socketOut.close();
					}catch(Exception ex) { }
				}
				
				if(socketIn != null){
					try{
						socketIn.close();
					}catch(Exception ex) { }
				}
				
				if(socket != null){
					try{
						socket.close();
					}catch(Exception ex) { }
				}
			}
			// Every outer pass counts, including one ended by exit().
			connectAttempts++;
			if (connectAttempts == 1) {
				connStartTime = System.currentTimeMillis();
			}else{
				if (connectAttempts >= CONNNUMBER) {
					connEndTime = System.currentTimeMillis();
				}
			}
			if (connectAttempts < CONNNUMBER) {
				Log.logMsg("遇到异常，重新连接...   connAdder = " + connectAttempts + "    CONNNUMBER = " + CONNNUMBER);
				netConnFlag = true;
			}else{
				// Stops for good when ten passes fall within two minutes (90000 ms < 120000 ms for
				// ten failures in 90 s); otherwise the count restarts.
				if (((connEndTime-connStartTime) < (CONNINSECOND*60*1000))) {
					Log.logMsg("!!!!!重新连接超过最大次数!!!!!");
					netConnFlag = false;
					currentThreadRunFlag = false;
				}
				connectAttempts = 0;
			}
			// Only a failed entity is re-queued, also when the count reaches its limit.
			if (errorState != 0 && entity != null && entity.requestCount < 2) {
				// So an entity is sent at most twice.
				entityVect.add(entity);
			}

		}
	}

	@Override
	public void clearAllEntity() {
		// Drops pending requests but leaves the worker running.
		entityVect.removeAllElements();
	}

}
