/*
 * Base map exception carrying an integer cause code and a message copy. The message-only
 * constructor leaves the code at 0.
 */
package com.dalretra.map.base.exception;

/**
 * 地图异常信息
 */
public class MapException extends Exception {

	private static final long serialVersionUID = -5711286508800170181L;
	
	
	protected int causeCode = 0;
	protected String causeMsg = "";

	public MapException(){
		
	}
	public MapException(String message)
	{
		super(message);
		causeMsg=message;
	}
	//异常错误码
	public MapException(String message,int code)
	{
		super(message);
		// This constructor leaves causeMsg empty; only getMessage returns the text.
		causeCode=code;
	}
	
	public int getCauseCode()
	{
		return this.causeCode;
	}

	public String getCauseMsg()
	{
		return this.causeMsg;
	}
}
