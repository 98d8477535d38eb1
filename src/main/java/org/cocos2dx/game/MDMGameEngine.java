/*
 * Runs a Cocos2d-x activity whose native MDMGameEngine library loads once at class initialization,
 * before onCreate.
 */
package org.cocos2dx.game;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MDMGameEngine extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	static {
		System.loadLibrary("MDMGameEngine");
	}

}
