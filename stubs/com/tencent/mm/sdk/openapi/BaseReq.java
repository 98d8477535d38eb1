/*
 * Stand-in for the WeChat open SDK (a share service, not rebuilt): only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	abstract boolean checkArgs();
}
