/*
 * Unchecked exception whose message is the text given to the constructor; no cause is attached.
 */
package com.dalretra.mdm.exception;

public class MDMException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String mdmMessage;

	public MDMException(String mdmMessage) {
		super();
		this.mdmMessage = mdmMessage;
	}


	@Override
	public String getMessage() {
		return mdmMessage;
	}

}
