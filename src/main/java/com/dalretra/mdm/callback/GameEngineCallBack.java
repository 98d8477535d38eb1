/*
 * Launches the MDMGameEngine activity only when the module_game_key property read through
 * PropertiesUtil is non-empty; otherwise startGameEngine does nothing.
 */
package com.dalretra.mdm.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalretra.mdm.util.PropertiesUtil;

import org.cocos2dx.game.MDMGameEngine;

public class GameEngineCallBack extends BaseCallback{

	public GameEngineCallBack(Context context) {
		super(context);
	}
	
	
	public void startGameEngine(String gameName){
		if(!TextUtils.isEmpty(PropertiesUtil.readValue("module_game_key"))){
			
			final Intent gameEngineIntent = new Intent(context, MDMGameEngine.class);
			context.startActivity(gameEngineIntent);
			
		}
		
	}

}
