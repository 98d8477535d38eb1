/*
 * Map exception for message-decoding failures; its constructors only pass the message and optional
 * code to MapException.
 */
package com.dalretra.map.base.exception;

public class DecodeMessageException extends MapException {
	private static final long serialVersionUID = -4603649346311727002L;
	public DecodeMessageException(){
		
	}

	public DecodeMessageException(String message)
	{
		super(message);
	}
	public DecodeMessageException(String message,int code)
	{
		super(message,code);
	}

}
