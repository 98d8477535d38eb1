/*
 * Collects reported exceptions in a queue and passes them on to registered IExceptionHandler
 * observers on a background thread, so the reporting call returns at once. The single instance is
 * both the handler that callers report to and the Runnable of that thread. onException queues an
 * entry and calls startRespond, which starts a thread only while the running flag is off. run
 * delivers at most one entry, clears the flag through stopRespond and starts a fresh thread if
 * entries remain. The queue and the observer list each lock themselves, while exThreadLock orders
 * starting and stopping.
 */
package com.dalretra.map.base.exception;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExHandlerManager
implements IExceptionHandler, Runnable
{
private static ExHandlerManager soleInstance = new ExHandlerManager();
private boolean bStartThread;
private Thread selfThread;
/**
 * A one-byte array used only as the monitor for start/stop decisions.
 */
private byte[] exThreadLock;
/**
 * Pending reports; entries are taken from the tail, so the newest report is delivered first.
 */
private List<ExHandlerManager.ExInfo> listExInfo;
private List<IExceptionHandler> listObserver;

private ExHandlerManager()
{
this.bStartThread = false;
this.selfThread = null;
this.exThreadLock = new byte[1];
this.listExInfo = new LinkedList<ExHandlerManager.ExInfo>();
this.listObserver = new LinkedList<IExceptionHandler>();
}

public static ExHandlerManager getInstance()
{
return soleInstance;
}

private void addExInfo(Exception exception, int id, int code)
{
ExHandlerManager.ExInfo exInfo = new ExHandlerManager.ExInfo();
exInfo.exception = exception;
exInfo.id = id;
exInfo.code = code;
synchronized (this.listExInfo)
  {
this.listExInfo.add(exInfo);
  }
}

private ExHandlerManager.ExInfo getExInfo()
{
synchronized (this.listExInfo)
  {
ExHandlerManager.ExInfo exInfo = null;
int size = this.listExInfo.size();
if (size > 0) {
exInfo = this.listExInfo.remove(size - 1);
  }
return exInfo;
  }
}

private void noticeHandlers(ExHandlerManager.ExInfo exInfo)
{
// Handlers run while the observer lock is held, so register or unregister calls from other threads
// wait until delivery ends.
synchronized (this.listObserver)
  {
    Iterator<IExceptionHandler> iterator = this.listObserver.iterator();
    while (iterator.hasNext())
      {
      IExceptionHandler handler = iterator.next();
handler.onException(exInfo.exception, exInfo.id, exInfo.code);
      }
  }
}
@Override
public boolean onException(Exception exception, int id, int code)
{
// Queued before the thread is started so the new thread can find the entry; the method returns
// true in every case.
addExInfo(exception, id, code);
synchronized (this.exThreadLock)
  {
this.startRespond();
return true;
  }
}
public void registerObserver(IExceptionHandler handler)
{
synchronized (this.listObserver)
  {
// Registering the same handler twice has no effect, so each report reaches it only once.
if (!this.listObserver.contains(handler)) {
this.listObserver.add(handler);
  }
  }
}
@Override
public void run()
{
System.out.println("run:1");       
// Each thread start handles at most one queued entry, then stops itself (also when it finds none,
// its entry already taken by an earlier thread) and starts a fresh thread while entries remain.
if (this.bStartThread)
{
System.out.println("run:2");
ExHandlerManager.ExInfo exInfo = getExInfo();     //获取异常／出错信息
System.out.println("run:3");         
if ((this.bStartThread) && (exInfo != null))
{
if ((this.bStartThread) && (exInfo != null)){
System.out.println("run:4");
noticeHandlers(exInfo);               //通知观察者
}
}
// Stopping and rechecking the queue under the lock onException also takes means an entry added
// meanwhile is started by one side or the other.
synchronized (this.exThreadLock)
{
System.out.println("run:5");
stopRespond();               //停止线程
if (!this.listExInfo.isEmpty()) startRespond();
}
}
}
public synchronized void exit()
{
System.out.println("退出线程..");
}
public void startRespond()
{
if (!this.bStartThread)
{
this.bStartThread = true;
System.out.println("startRespond:1");
if (this.selfThread != null)
System.out.println("线程名:" + this.selfThread.getName());
else{
System.out.println("______启动线程..");
// Each start makes a new Thread running this same object.
this.selfThread = new Thread(this);
this.selfThread.start();
}
}
}

public void stopRespond()
{
if (this.bStartThread)
{
this.bStartThread = false;

Thread.State state = this.selfThread.getState();
Thread.State timedWaiting = Thread.State.TIMED_WAITING;
System.out.println("localState1:" + state);
System.out.println("localState2:" + timedWaiting);
// Only a thread in a timed wait is interrupted; otherwise it is left to finish its current pass.
if (state == timedWaiting)          //线程处于限时等待状态时中断
{
System.out.println("停止线程..");
this.selfThread.interrupt();
}
if (this.selfThread != null)
System.out.println("线程名:" + this.selfThread.getName());
// Clearing the reference lets the next startRespond create a new thread.
this.selfThread = null;
}
}
public void unregisterObserver(IExceptionHandler handler)
{
synchronized (this.listObserver)
  {
// Removing a handler that was never registered does nothing.
if (this.listObserver.contains(handler)) {
this.listObserver.remove(handler);
  }
  }
}

/**
 * Holds the three arguments of one onException call until the thread delivers them.
 */
class ExInfo
{
int code;
Exception exception;
int id;

private ExInfo() {}
}

}
