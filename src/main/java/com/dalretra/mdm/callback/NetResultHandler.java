/*
 * Abstract handler that receives a network request's result as a JSON string.
 */
package com.dalretra.mdm.callback;

public abstract class NetResultHandler {

	public abstract void doNetRequestResult(String jsonStr);
}
