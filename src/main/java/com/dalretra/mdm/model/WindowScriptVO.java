/*
 * Pairs a script with a window name and a type string that chooses the target web view; all fields
 * are public and set once by the constructor.
 */
package com.dalretra.mdm.model;

import java.io.Serializable;

/**
 * A script to run in a window's main ("0"), header ("1") or footer ("2") web view.
 */
public class WindowScriptVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String windowName;
	public String type;
	public String script;

	public WindowScriptVO(String windowName, String type, String script) {
		this.windowName = windowName;
		this.type = type;
		this.script = script;
	}
}
