package com.dalretra.mdm;

/**
 * Raw IDs carry type byte 0x06; entries 0 to 2.
 */
public	final class R$raw {
		/** A beep for the camera. */
			public static final int beep = 0x7f060001;
			public static final int default_0 = 0x7f060000;
			public static final int foot = 0x7f060002;
		}
