/*
 * Map exception for message-encoding failures; its constructors just forward the message and
 * optional code to MapException.
 */
package com.dalretra.map.base.exception;

/**
 * EncodeMessage时的异常
 */
public class EncodeMessageException extends MapException {
	
	private static final long serialVersionUID = 1906278957885987896L;
	public EncodeMessageException(){
		
	}
	

	public EncodeMessageException(String message,int code)
	{
		super(message,code);
	}
	public EncodeMessageException(String message)
	{
		super(message);
	}
}
