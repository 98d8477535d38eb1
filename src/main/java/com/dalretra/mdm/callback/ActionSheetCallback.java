/*
 * Abstract callback whose doActionShee receives an array of strings from an action sheet.
 */
package com.dalretra.mdm.callback;

public abstract class ActionSheetCallback {
	public abstract void doActionShee(String[] indexs);
}
