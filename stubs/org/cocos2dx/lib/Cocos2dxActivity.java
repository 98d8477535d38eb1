// Stand-in for cocos2d-x's Cocos2dxActivity (a game engine, not served): a plain activity that
// shows an empty view where the engine's GL surface would be. The native game libraries that its
// subclasses load are empty stand-ins built from stubs/native/game.c.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
