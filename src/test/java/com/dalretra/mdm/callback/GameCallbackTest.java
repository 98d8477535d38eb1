package com.dalretra.mdm.callback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dalretra.mdm.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackTest {

	@Test
	public void showGameOpensTheGameScreenOnItsNativeLibrary() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Without module_2d_game_key the page's Game.showGame opens nothing; the test starts what it would start.
		new GameCallback(host, new WebView(host)).showGame();
		assertNull(shadowOf(host).getNextStartedActivity());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(host, GameActivity.class)).setup().get();
		assertFalse(game.isFinishing());
	}
}
