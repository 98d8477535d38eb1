/*
 * Two XML resource identifiers with consecutive values, config first.
 */
package com.dalretra.mdm;

public final class R$xml {
		public static final int config = 0x7f050000;
		public static final int preferences = 0x7f050001;
		}
