/*
 * Returns a freshly built 33-byte buffer on each call: the 8-byte signature, then the IHDR chunk
 * as length, type, 13 data bytes and CRC.
 */
package com.dalretra.map.decoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * The head that PngDecoder puts before each tile body: the PNG signature and the IHDR chunk of a
 * 160x160 palette image. The tile body (PLTE, IDAT, IEND) comes from the server or the store.
 */
public class Resource {

	private static final int TILE_SIZE = 160;

	/**
	 * @param plte palette entries (PLTE_64, PLTE_128 or PLTE_256); each needs 8-bit indices,
	 *            the smallest PNG depth that holds more than 16 entries.
	 */
	public byte[] getIHDR(int plte) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			// Type and data are buffered apart from the length because the PNG CRC covers exactly
			// those bytes.
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			DataOutputStream c = new DataOutputStream(chunk);
			c.writeBytes("IHDR");
			c.writeInt(TILE_SIZE);
			c.writeInt(TILE_SIZE);
			c.writeByte(8); // bit depth
			c.writeByte(3); // colour type: palette
			c.writeByte(0); // compression
			c.writeByte(0); // filter
			c.writeByte(0); // no interlace
			byte[] data = chunk.toByteArray();
			CRC32 crc = new CRC32();
			crc.update(data);
			// The buffer holds 4 type bytes plus 13 data bytes, 17 in all; the length field counts
			// only the data, so 13 is written.
			dos.writeInt(data.length - 4);
			dos.write(data);
			// The cast keeps the low 32 bits of the unsigned CRC, which writeInt emits big-endian
			// as PNG needs.
			dos.writeInt((int) crc.getValue());
			return out.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
