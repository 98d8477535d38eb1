/*
 * Observer callback that receives each reported exception with two ids; ExHandlerManager
 * implements it and relays reports to registered implementors.
 */
package com.dalretra.map.base.exception;

/***********************************************************************
 * 实现IExceptionHandler接口的类能够获知系统产生的异常（观察者模式）
 ***********************************************************************/
public interface IExceptionHandler {
	public boolean onException(Exception exception, int module_id,int info_id);
}
