/*
 * Six animation identifiers; their values share the prefix 0x7f04 and end in 0 through 5 with no
 * repeats.
 */
package com.dalretra.mdm;

public final class R$anim {
		public static final int translate_bottom_to_top_movein = 0x7f040002;
		public static final int translate_right_to_left_movein = 0x7f040004;
		public static final int translate_left_to_right_movein = 0x7f040003;
		public static final int translate_top_to_bottom_movein = 0x7f040005;
		public static final int out_to_left=0x7f040001;
		public static final int in_from_right=0x7f040000;
}
