/*
 * Carries a script together with the window name and the popover name that choose where it runs;
 * its public fields are set once by the constructor.
 */
package com.dalretra.mdm.model;

import java.io.Serializable;

/**
 * A script to run in a popover of a window.
 */
public class PopoverScriptVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String windowName;
	public String popName;
	public String script;

	public PopoverScriptVO(String windowName, String popName, String script) {
		this.windowName = windowName;
		this.popName = popName;
		this.script = script;
	}
}
