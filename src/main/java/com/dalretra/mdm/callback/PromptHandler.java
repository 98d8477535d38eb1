/*
 * Abstract handler receiving the text value entered in a prompt's edit field.
 */
package com.dalretra.mdm.callback;

public abstract class PromptHandler {
	public abstract void getPromptEdit(String value);
}
