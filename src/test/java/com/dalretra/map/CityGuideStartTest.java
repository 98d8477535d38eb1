/*
 * Starts the map server on ports 5580, 8090 and 5581, launches CityGuide under Robolectric, then
 * waits for the tiles of the Map singleton to load while pumping the main looper. It prints the
 * view size, zoom, origin and tile counts, and passes if at least one tile holds a Bitmap. The
 * server is stopped in finally, even when the activity or the assertion fails.
 */
package com.dalretra.map;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dalretra.map.base.CityGuide;
import com.dalretra.map.base.Map;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.view.MapView;
import com.dalretra.map.server.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Vector;

/** The start: the map server stand-in, then CityGuide; prints what the map then holds. */
@RunWith(RobolectricTestRunner.class)
public class CityGuideStartTest {

	@Test
	public void startsCityGuideAgainstTheMapServer() throws Exception {
		MapServer server = new MapServer(5580, 8090, 5581).start();
		try {
			CityGuide guide = Robolectric.buildActivity(CityGuide.class).setup().get();
			MapView mv = (MapView) guide.findViewById(R.id.MapView);
			Map map = Map.getInstance();
			int loaded = 0, total = 0;
			// Keeps polling while nothing has loaded or some tiles are still missing, for at most
			// 100 rounds of 100 ms. For example, 6 of 9 loaded continues, 9 of 9 stops, and 0 of 0
			// continues.
			for (int i = 0; i < 100 && (loaded == 0 || loaded < total); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(100);
				Vector<Tile> tiles = map.getTiles();
				total = tiles.size();
				loaded = 0;
				for (Tile t : tiles) {
					// A tile counts as loaded only once its src is a Bitmap.
					if (t.src instanceof Bitmap) {
						loaded++;
					}
				}
			}
			System.out.println("CityGuide map: view " + mv.getWidth() + "x" + mv.getHeight()
					+ ", zoom " + mv.getZoom() + ", origin (" + map.getOriginDX() + ","
					+ map.getOriginDY() + "), tiles loaded " + loaded + " of " + total);
			assertTrue(loaded > 0);
		} finally {
			server.stop();
		}
	}
}
