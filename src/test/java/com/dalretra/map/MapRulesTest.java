/*
 * Checks rules the map engine relies on, each test starting from the activity MapScreen opens
 * before it. The protocol test joins an HttpConnector to a NetDataParser so that received bytes
 * flow into the parser, whose listener records results in the fields back, xy and saved, which the
 * test then polls. The other tests drive zoom through taps and MapView calls, turn tile storage on
 * through Robolectric's external storage shadows, check origin scaling across zooms, and hold the
 * LocalDataManager lock to show that reads wait on it. Tests that change static MapConfig fields
 * put them back in a finally block, since those fields outlive the test.
 */
package com.dalretra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.dalretra.map.base.MPoint;
import com.dalretra.map.base.MapConfig;
import com.dalretra.map.base.Tile;
import com.dalretra.map.base.net.NetDataParser;
import com.dalretra.map.base.net.NetEntity;
import com.dalretra.map.base.net.http.HttpConnector;
import com.dalretra.map.base.net.listener.DataPackListener;
import com.dalretra.map.base.net.listener.NetListener;
import com.dalretra.map.local.data.LocalDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/** The rules the jobs rest on: the wire protocol, the zoom limits, tile storage on and off. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest extends MapScreen {

	/**
	 * Tile to the success flag given to setBackTile; tests poll containsKey, so a missing tile
	 * means no answer has come yet.
	 */
	final Hashtable<Tile, Boolean> back = new Hashtable<Tile, Boolean>();
	/**
	 * The x and y of the last latLon2XY call, index 0 and 1.
	 */
	final int[] xy = new int[2];
	/**
	 * Bytes of the last tile handed to saveTileData, taken from its src.
	 */
	byte[] saved;

	/** The engine's HTTP transport and packet parser, joined as MapWorker joins them. */
	NetDataParser parser() {
		// Each callback only records into a field; the assertions read those fields after await
		// sees them set.
		NetDataParser parser = new NetDataParser();
		parser.setListener(new DataPackListener() {
			public void saveTileData(Tile tile) {
				saved = (byte[]) tile.src;
			}

			public void setBackTile(Tile tile, boolean succeed) {
				back.put(tile, succeed);
			}

			public void latLon2XY(int x, int y) {
				xy[0] = x;
				xy[1] = y;
			}
		});
		return parser;
	}

	/**
	 * Registers the tile with the parser under the serial before sending, so the match already
	 * exists when an answer with that serial arrives. Each request uses its own serial, which
	 * keeps answers from landing on the wrong tile.
	 */
	Tile request(NetDataParser parser, HttpConnector http, int zoom, int cx, int cy, int serial) {
		Tile t = new Tile();
		t.zoom = zoom;
		t.cx = cx;
		t.cy = cy;
		Vector<Tile> match = new Vector<Tile>();
		match.add(t);
		parser.addMatchTiles(serial, match);
		http.send(new NetEntity(t, serial));
		return t;
	}

	@Test
	public void protocol_tileRoundTripFailedTileAndLatLonAnswer() throws Exception {
		NetDataParser parser = parser();
		HttpConnector http = new HttpConnector();
		// Received bytes go straight to the parser; errors and removals are ignored, so a failed
		// tile shows only as a false flag from setBackTile.
		http.setListener(new NetListener() {
			public void finish(byte[] data) {
				parser.addPackData(data);
			}

			public void error(String error) {
			}

			public void remove(Tile tile) {
			}
		});
		// at the east edge of the world at zoom 10: cell 44399 is the last one on it
		map.setOriginXY(44400 * 160, 0);
		map.getTiles();
		Tile tile = request(parser, http, 10, 44399, 0, 9001);
		// await gives the answer up to about 5 s, running the main looper meanwhile.
		assertTrue(await(() -> back.containsKey(tile)));
		assertTrue(back.get(tile));
		assertEquals(160, ((Bitmap) tile.src).getWidth());
		// what is stored is the body without the PNG head the client puts before it
		assertEquals("PLTE", new String(saved, 4, 4, "US-ASCII"));
		// Cell 44400 lies one past the last cell at zoom 10, so the answer reports failure and
		// leaves src null.
		Tile failed = request(parser, http, 10, 44400, 0, 9002);
		assertTrue(await(() -> back.containsKey(failed)));
		assertFalse(back.get(failed));
		assertNull(failed.src);
		// A position request rather than a tile: its answer comes back through latLon2XY.
		http.send(new NetEntity(10, "39.9", "116.4", 9004));
		assertTrue(await(() -> xy[0] == 44400 + 160 && xy[1] == 11100 + 160));
	}

	@Test
	public void zoomStaysWithin3And13() throws Exception {
		// Closes the activity open() started and relaunches at zoom 12; y depends on opened, so
		// the origin differs from every other launch.
		close();
		lastView(12, 0, -4000 * opened);
		launch();
		int w = mv.getWidth(), h = mv.getHeight();
		tap(w - 30, h - 160);
		tap(w - 30, h - 160);
		assertEquals(13, mv.getZoom());
		assertFalse(mv.getController().zoomIn());
		mv.setZoom(14);
		assertEquals(13, mv.getZoom());
		// A tap at h - 100 lowers the zoom by one, 13 to 12. Twelve more would reach 0 without a
		// floor, and the zoom stops at 3.
		tap(w - 30, h - 100);
		assertEquals(12, mv.getZoom());
		for (int i = 0; i < 12; i++) {
			tap(w - 30, h - 100);
		}
		assertEquals(3, mv.getZoom());
		mv.multiTouchZoom(5);
		// The listener is added after zoom 5 is set, so only later changes could reach it; 2 and 1
		// lie below the floor and must change neither the zoom nor call it.
		boolean[] told = new boolean[1];
		mv.addOverlay(new MapJobsTest.Named("listener") {
			public void onMapZoomChange(int oz, int nz) {
				told[0] = true;
			}
		});
		mv.multiTouchZoom(2);
		mv.setZoom(1);
		assertEquals(5, mv.getZoom());
		assertFalse(told[0]);
	}

	@Test
	public void tilesAreStoredOnlyWithStorageMounted() throws Exception {
		File db = new File(Environment.getExternalStorageDirectory(), "TNavCity/index.db");
		// Storage is off by default: every tile loads, yet no index database is made.
		assertFalse(MapConfig.isSDcardEnable);
		assertTrue(await(this::allLoaded));
		assertFalse(db.exists());

		// Closed before storage is mounted, so the relaunched activity sees the mounted state from
		// its start.
		close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory 100000 blocks with 50000 free and available, so a
		// free-space check finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		MapConfig.isSDcardEnable = true;
		try {
			lastView(11, 8000, 8000 + 4000 * opened);
			launch();
			assertTrue(await(this::allLoaded));
			// Cell of the origin: origin pixels divided by the 160-pixel tile, e.g. 16000 / 160 =
			// 100.
			int cx = map.getOriginDX() / 160, cy = map.getOriginDY() / 160;
			assertTrue(await(() -> LocalDataManager.getInstance().isHas(11, cx, cy)));
			// a miss is not remembered as a hit
			assertNull(LocalDataManager.getInstance().getData(11, cx, cy + 100000));
			assertFalse(LocalDataManager.getInstance().isHas(11, cx, cy + 100000));
			// with the server out of reach, the view comes back from storage
			MapConfig.port = 9;
			// Zooming to 12 and back makes the zoom 11 cells be fetched again; with the port
			// unreachable they can only come from storage.
			map.setZoom(12);
			map.getTiles();
			map.setZoom(11);
			assertTrue(await(this::allLoaded));
			assertTrue(db.exists());
			SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			assertTrue(android.database.DatabaseUtils.queryNumEntries(sql, "T_INDEX") >= 20);
			sql.close();
		} finally {
			// Port goes back to 5580, where MapScreen's server listens, so later tests reach it.
			MapConfig.isSDcardEnable = false;
			MapConfig.port = 5580;
		}
	}

	@Test
	public void farOriginsAndPointsKeepTheirPlaceAcrossZooms() throws Exception {
		// 3,000,000 pixels east at zoom 10, within the world's 7,104,000
		map.setOriginXY(3000000, 2000000);
		// One zoom step down halves both offsets: 3,000,000 to 1,500,000 and 2,000,000 to
		// 1,000,000.
		map.setZoom(9);
		assertEquals(1500000, map.getOriginDX());
		assertEquals(1000000, map.getOriginDY());
		MPoint p = new MPoint(10, 3000000, 2000000);
		assertEquals(1500000, p.getOffsetX(9));
		assertEquals(1000000, p.getOffsetY(9));
		assertEquals(7500000, p.getOffsetX(11));
	}

	@Test
	public void storedTilesAreLookedUpUnderTheStoreLock() throws Exception {
		LocalDataManager store = LocalDataManager.getInstance();
		// getData's exception is swallowed so its thread simply ends.
		Thread[] readers = { new Thread(() -> {
			try {
				store.getData(11, 1, 1);
			} catch (Exception e) {
			}
		}), new Thread(() -> store.isHas(11, 1, 1)) };
		// addData holds this lock while it stores a tile
		synchronized (store) {
			// Each reader must reach BLOCKED while this thread holds the store's monitor, which
			// shows getData and isHas lock that same instance.
			for (Thread reader : readers) {
				reader.start();
				assertTrue(await(() -> reader.getState() == Thread.State.BLOCKED));
			}
		}
		// Once the monitor is released both readers get it and finish.
		assertTrue(await(() -> !readers[0].isAlive() && !readers[1].isAlive()));
	}
}
