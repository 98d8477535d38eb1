/*
 * Two style identifiers with consecutive values, AppTheme first.
 */
package com.dalretra.mdm;

public final class R$style {
		public static final int AppTheme=0x7f0b0000;
		public static final int CustomProgressStyle=0x7f0b0001;
    }
