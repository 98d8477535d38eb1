/*
 * The only menu identifier; its value 0x7f0c0000 ends in zero.
 */
package com.dalretra.mdm;

public final class R$menu {
		public static final int debug_menu = 0x7f0c0000;
		}
