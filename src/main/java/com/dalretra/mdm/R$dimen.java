/*
 * Four dimension identifiers with consecutive values 0x7f090000 to 0x7f090003, in declaration
 * order.
 */
package com.dalretra.mdm;

public final class R$dimen {

	public static final int padding_small = 0x7f090000;
	
	public static final int padding_medium = 0x7f090001;
	
	public static final int padding_large = 0x7f090002;
	/** 图片显示器的外边距 */
	public static final int image_detail_pager_margin = 0x7f090003;
}
