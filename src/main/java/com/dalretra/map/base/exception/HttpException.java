/*
 * Map exception for HTTP failures; its constructors only forward the message and optional code to
 * MapException.
 */
package com.dalretra.map.base.exception;

/**
 * http出错时的异常
 */
public class HttpException extends MapException
{
	private static final long serialVersionUID = -62849009794407100L;
	public HttpException(){
		
	}
	
	public HttpException(String message,int code)
	{
		super(message,code);
	}
	public HttpException(String message)
	{
		super(message);
	}

}
