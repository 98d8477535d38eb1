/*
 * Cocos2d-x host activity. The static block loads the native mdmgame library when the class is
 * first initialized, before any instance's onCreate runs.
 */
package com.dalretra.mdm.activity;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	static {
        System.loadLibrary("mdmgame");
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
    }
}
