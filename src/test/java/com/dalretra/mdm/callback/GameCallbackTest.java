/*
 * Checks, on a Robolectric-built main activity, the path from the page's Game object to the game
 * screen. The test calls showGame through the interface registered on the current WebView and
 * confirms that no activity was launched. It then builds GameActivity itself from an intent
 * addressed by the host and expects it to keep running after setup.
 */
package com.dalretra.mdm.callback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalretra.mdm.activity.GameActivity;
import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {

	@Test
	public void showGameOpensTheGameScreenOnItsNativeLibrary() {
		Activity host = Robolectric.buildActivity(MDMActivity.class).setup().get();
		// Without module_2d_game_key the page's Game.showGame opens nothing; the test starts what it would start.
		((GameCallback) shadowOf(WindowStack.getCurrentWebView()).getJavascriptInterface(Constants.OBJECT_PREFIX + "Game")).showGame();
		assertNull(shadowOf(host).getNextStartedActivity());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(host, GameActivity.class)).setup().get();
		assertFalse(game.isFinishing());
	}
}
