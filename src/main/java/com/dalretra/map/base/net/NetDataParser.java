/*
 * Decodes binary server replies on its own background thread. Producers hand raw packets to
 * addPackData, and the worker started in the constructor takes them in arrival order from a shared
 * queue and dispatches on the protocol ID in each header. Position replies become an x,y offset
 * pair. Image replies are split into per-tile image records, which are matched by serial number to
 * the tile list registered earlier through addMatchTiles. Results leave only through the
 * DataPackListener, so without a listener the decoded data is discarded.
 */
package com.dalretra.map.base.net;

import com.dalretra.map.base.Tile;
import com.dalretra.map.base.net.listener.DataPackListener;
import com.dalretra.map.base.util.Log;
import com.dalretra.map.base.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 网络包处理类
 */
public class NetDataParser implements Runnable {

	private DataPackListener listener;

	/**
	 * FIFO queue of raw packets, which is also the monitor the worker waits on and producers
	 * notify.
	 */
	private Vector packDataVect = new Vector();

	/**
	 * Maps a request serial number to the Vector of Tile objects it asked for; parse looks keys up
	 * with an autoboxed int, so they must be Integer to match.
	 */
	private Hashtable matchTilesTable = new Hashtable();

	private boolean running = true;

	public NetDataParser() {
		// The worker starts here, so packets added right after construction can already be
		// consumed.
		new Thread(this).start();
	}

	public void addPackData(byte[] packData) {
		synchronized (packDataVect) {
			packDataVect.addElement(packData);
			packDataVect.notify();
		}

	}

	/**
	 * Blocks while the queue is empty, then removes the head; if the wait ends with the queue
	 * still empty, it returns null.
	 */
	private byte[] getPackData() {
		synchronized (packDataVect) {
			byte[] data = null;
			if (packDataVect.size() == 0) {
				try {
					packDataVect.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (packDataVect.size() != 0) {
					data = (byte[]) packDataVect.elementAt(0);
					packDataVect.removeElementAt(0);
				}
			} else {
				data = (byte[]) packDataVect.elementAt(0);
				packDataVect.removeElementAt(0);
			}
			return data;
		}

	}

	public void addMatchTiles(Object key, Object value) {
		matchTilesTable.put(key, value);
	}

	public void clear() {
		packDataVect.removeAllElements();
	}

	public void setListener(DataPackListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps parsing until running turns false; an exception from one packet is printed and the
	 * loop goes on to the next.
	 */
	public void run() {
		while (running) {
			try {
				parse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setBackTile(Tile tile, boolean succeed) {
		if (listener != null) {
			listener.setBackTile(tile, succeed);
		}
	}

	/**
	 * Builds a separate Tile holding the raw image bytes for the listener to store, leaving the
	 * caller's tile free to take the created image.
	 */
	private void setTileData(int zm, int cx, int cy, byte[] data) {
		if (listener != null) {
			Tile tile = new Tile();
			tile.zoom = zm;
			tile.cx = cx;
			tile.cy = cy;
			tile.src = data;
			listener.saveTileData(tile);
		}
	}

	private void parse() throws Exception {
		byte[] packData = getPackData();
		int packPointer = 0;
		// Every packet starts with two 4-byte ints, total length and protocol ID, so the body
		// begins at offset 8.
		int length = Tools.bytesToInt(packData, packPointer);
		packPointer += 4;
		int protocolID = Tools.bytesToInt(packData, packPointer);
		packPointer += 4;
		byte flag;
		switch (protocolID) {
		case NetEntity.LAT_LON_2_DELT_XY: {// 获取经纬度到单位图像中心点偏移位置
			int zoom = Tools.bytesToInt(packData, packPointer);
			packPointer += 4;
			Log.logMsg("地图比例：" + zoom);
			flag = packData[packPointer];
			packPointer += 1;
			Log.logMsg("标志变量: " + flag);
			length = Tools.bytesToInt(packData, packPointer);
			packPointer += 4;
			String deltXY = null;
			// Text starts at fixed offset 19, two bytes past the 17 where packPointer now stands,
			// and its length is the declared length minus 2; a declared length of 9 reads the 7
			// bytes at 19..25, such as "123,-45".
			if (length >= 2 && (length - 2) <= packData.length - (4 + 15)) {
				deltXY = getString(packData, 4 + 15, (length - 2));
			}
			Log.logMsg("得到数据包内容为：" + deltXY);
			// The literal text "null" means no result; otherwise the part before the first comma
			// is deltX and the rest is deltY, so "123,-45" gives 123 and -45.
			if (deltXY != null && !"null".equals(deltXY)) {
				int index = deltXY.indexOf(',');
				if (index != -1) {
					int deltX = Integer.parseInt(deltXY.substring(0, index));
					int deltY = Integer.parseInt(deltXY.substring(index + 1));
					if (listener != null) {
						listener.latLon2XY(deltX, deltY);
					}
				} else {
					Log.logMsg("接口GetLatLon2DeltXYServlet数据返回错误！");
				}
			} else {
				Log.logMsg("请确保接口GetLatLon2DeltXYServlet所传参数正确！");
			}
		}
			break;
		case NetEntity.GET_IMAGE: {// 获取图片
			int serialID = Tools.bytesToInt(packData, packPointer);
			packPointer += 4;
			// The list is removed as it is read, so each serial number is answered at most once
			// and a repeated reply matches nothing.
			Vector tiles = (Vector) matchTilesTable.get(serialID);
			matchTilesTable.remove(serialID);
			int imageLength;
			// Four bytes are skipped unread, so the success flag sits at offset 16 and image
			// records start at 17.
			packPointer += 4;
			// 多图片下载
			if (tiles != null && tiles.size() > 0) {
				boolean success = packData[packPointer] == 1;
				packPointer += 1;
				if (success) {
					int index = 0;
					try {
						// Each record is a 4-byte prefix followed by the image, and i advances by
						// image length plus 4; records pair with tiles strictly in list order.
						for (int i = packPointer; i < packData.length
								&& packPointer < length; i += (imageLength + 3 + 1)) {
							if (i + 3 + 1 > packData.length
									|| index >= tiles.size()) {
								break;
							}
							// 每张图片数据前4个字节,第3、4字节为小端序的数据长度
							imageLength = (packData[i + 2] & 0xff)
									+ (packData[i + 3] & 0xff) * 256;
							// Length comes from prefix bytes 3 and 4, low byte first: 0x10 then
							// 0x02 give 16 + 2*256 = 528; a record that would run past the buffer
							// ends the loop.
							if (i + 3 + 1 + imageLength > packData.length) {
								break;
							}
							Tile tile = (Tile) tiles.elementAt(index++);
							switch (imageLength) {
							// A length of 0 or 1 stores nothing, yet the tile is still reported
							// back as successful with its src unchanged.
							case 0:
							case 1:

								break;
							default:
								byte[] imgData = new byte[imageLength];
								System.arraycopy(packData, i + 3 + 1, imgData,
										0, imageLength);
								setTileData(tile.zoom, tile.cx, tile.cy,
										imgData);
								tile.src = Tools.createImage(imgData);
								break;
							}
							setBackTile(tile, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A failure flag reports every tile of the request back as unsuccessful.
					for (int i = 0; i < tiles.size(); i++) {
						setBackTile((Tile) tiles.elementAt(i), false);
					}
				}
			}
		}
			break;
		default:
			break;
		}
		packData = null;
	}

	/**
	 * Decodes with NetEntity.ENCODE; an unsupported encoding is logged and null is returned, which
	 * parse treats as a missing reply.
	 */
	public String getString(byte[] packData, int offset, int length) {
		String str = null;
		try {
			str = new String(packData, offset, length, NetEntity.ENCODE);
		} catch (UnsupportedEncodingException ex) {
			Log.printException(ex);
		}
		return str;
	}

}
