/*
 * Integer identifiers for color resources, one public constant per color. The values fill
 * 0x7f080000 through 0x7f0800b3 with no gap and no repeat, 180 in all, while the declarations
 * follow name order, so a constant's place in the source says nothing about its value. By value
 * the entries form groups: plain named colors occupy 0x7f080000 to 0x7f080091, the solid_ colors
 * and title_mid follow up to 0x7f08009b, and the remaining names, from contents_text 0x7f08009c to
 * viewfinder_mask 0x7f0800b3, take the rest.
 */
package com.dalretra.mdm;

public final class R$color {
		/**
		 * aliceblue is declared first, but its value 0x7f08002c sits in the middle of the named
		 * colors; white holds the lowest value, 0x7f080000.
		 */
		public static final int aliceblue = 0x7f08002c;
		public static final int antiquewhite = 0x7f080022;
		public static final int aqua = 0x7f080082;
		public static final int aquamarine = 0x7f080063;
		public static final int azure = 0x7f08002a;
		public static final int beige = 0x7f080027;
		public static final int bisque = 0x7f08000d;
		/**
		 * black, at 0x7f080091, is the highest of the plain named colors; solid_white follows
		 * directly at 0x7f080092.
		 */
		public static final int black = 0x7f080091;
		public static final int blanchedalmond = 0x7f08000b;
		public static final int blue = 0x7f08008d;
		public static final int blueviolet = 0x7f08005b;
		public static final int brown = 0x7f080050;
		public static final int burlywood = 0x7f080034;
		public static final int cadetblue = 0x7f080071;
		public static final int chartreuse = 0x7f080064;
		public static final int chocolate = 0x7f08003f;
		/**
		 * contents_text sits among the named colors only in source order; by value it opens the
		 * last group at 0x7f08009c, right after solid_yellow_land.
		 */
		public static final int contents_text = 0x7f08009c;
		public static final int coral = 0x7f080017;
		public static final int cornflowerblue = 0x7f080070;
		public static final int cornsilk = 0x7f080007;
		public static final int crimson = 0x7f080037;
		public static final int cyan = 0x7f080083;
		public static final int darkblue = 0x7f08008f;
		public static final int darkcyan = 0x7f080089;
		public static final int darkgoldenrod = 0x7f080047;
		public static final int darkgray = 0x7f08004e;
		public static final int darkgreen = 0x7f08008c;
		/**
		 * Spelling pairs such as darkgray and darkgrey are separate constants with adjacent
		 * values, 0x7f08004e and 0x7f08004f, so code that compares against one will not match the
		 * other.
		 */
		public static final int darkgrey = 0x7f08004f;
		public static final int darkkhaki = 0x7f080044;
		public static final int darkmagenta = 0x7f080059;
		public static final int darkolivegreen = 0x7f080072;
		public static final int darkorange = 0x7f080016;
		public static final int darkorchid = 0x7f080052;
		public static final int darkred = 0x7f08005a;
		public static final int darksalmon = 0x7f080031;
		public static final int darkseagreen = 0x7f080057;
		public static final int darkslateblue = 0x7f080075;
		public static final int darkslategray = 0x7f08007b;
		public static final int darkslategrey = 0x7f08007c;
		public static final int darkturquoise = 0x7f080087;
		public static final int darkviolet = 0x7f080054;
		public static final int deeppink = 0x7f08001b;
		public static final int deepskyblue = 0x7f080088;
		public static final int dimgray = 0x7f08006d;
		public static final int dimgrey = 0x7f08006e;
		public static final int dodgerblue = 0x7f080080;
		/**
		 * encode_view here is a color; R$id also has an encode_view, with value 0x7f070049, so the
		 * class qualifier decides which number is used.
		 */
		public static final int encode_view = 0x7f08009d;
		public static final int firebrick = 0x7f080048;
		public static final int floralwhite = 0x7f080005;
		public static final int forestgreen = 0x7f08007e;
		public static final int fuchsia = 0x7f08001c;
		public static final int gainsboro = 0x7f080036;
		public static final int ghostwhite = 0x7f080024;
		public static final int gold = 0x7f080011;
		public static final int goldenrod = 0x7f080039;
		/**
		 * gray 0x7f08005e and grey 0x7f08005f follow the same pattern: adjacent, distinct values.
		 */
		public static final int gray = 0x7f08005e;
		public static final int green = 0x7f08008b;
		public static final int greenyellow = 0x7f08004c;
		public static final int grey = 0x7f08005f;
		public static final int help_button_view = 0x7f08009e;
		public static final int help_view = 0x7f08009f;
		public static final int honeydew = 0x7f08002b;
		public static final int hotpink = 0x7f080018;
		public static final int indianred = 0x7f080041;
		public static final int indigo = 0x7f080073;
		public static final int ivory = 0x7f080001;
		public static final int khaki = 0x7f08002d;
		public static final int lavender = 0x7f080032;
		public static final int lavenderblush = 0x7f080009;
		public static final int lawngreen = 0x7f080065;
		public static final int lemonchiffon = 0x7f080006;
		public static final int lightblue = 0x7f08004d;
		public static final int lightcoral = 0x7f08002e;
		public static final int lightcyan = 0x7f080033;
		public static final int lightgoldenrodyellow = 0x7f080020;
		public static final int lightgray = 0x7f08003c;
		public static final int lightgreen = 0x7f080056;
		public static final int lightgrey = 0x7f08003d;
		public static final int lightpink = 0x7f080013;
		public static final int lightsalmon = 0x7f080015;
		public static final int lightseagreen = 0x7f08007f;
		public static final int lightskyblue = 0x7f08005c;
		public static final int lightslategray = 0x7f080067;
		public static final int lightslategrey = 0x7f080068;
		public static final int lightsteelblue = 0x7f08004a;
		public static final int lightyellow = 0x7f080002;
		public static final int lime = 0x7f080085;
		public static final int limegreen = 0x7f08007a;
		public static final int linen = 0x7f080021;
		public static final int magenta = 0x7f08001d;
		public static final int maroon = 0x7f080062;
		public static final int mediumaquamarine = 0x7f08006f;
		public static final int mediumblue = 0x7f08008e;
		public static final int mediumorchid = 0x7f080046;
		public static final int mediumpurple = 0x7f080055;
		public static final int mediumseagreen = 0x7f080079;
		public static final int mediumslateblue = 0x7f080066;
		public static final int mediumspringgreen = 0x7f080086;
		public static final int mediumturquoise = 0x7f080074;
		public static final int mediumvioletred = 0x7f080042;
		public static final int midnightblue = 0x7f080081;
		public static final int mintcream = 0x7f080025;
		public static final int mistyrose = 0x7f08000c;
		public static final int moccasin = 0x7f08000e;
		public static final int navajowhite = 0x7f08000f;
		public static final int navy = 0x7f080090;
		public static final int oldlace = 0x7f08001f;
		public static final int olive = 0x7f080060;
		public static final int olivedrab = 0x7f08006b;
		public static final int orange = 0x7f080014;
		public static final int orangered = 0x7f08001a;
		public static final int orchid = 0x7f08003a;
		public static final int palegoldenrod = 0x7f08002f;
		public static final int palegreen = 0x7f080053;
		public static final int paleturquoise = 0x7f08004b;
		public static final int palevioletred = 0x7f080038;
		public static final int papayawhip = 0x7f08000a;
		public static final int peachpuff = 0x7f080010;
		public static final int peru = 0x7f080040;
		public static final int pink = 0x7f080012;
		public static final int plum = 0x7f080035;
		/**
		 * possible_result_points 0x7f0800a0 and result_points 0x7f0800a3 are separate colors; the
		 * result_ entries between and after them rise by value in name order up to result_view
		 * 0x7f0800a5.
		 */
		public static final int possible_result_points = 0x7f0800a0;
		public static final int powderblue = 0x7f080049;
		public static final int purple = 0x7f080061;
		public static final int red = 0x7f08001e;
		public static final int result_image_border = 0x7f0800a1;
		public static final int result_minor_text = 0x7f0800a2;
		public static final int result_points = 0x7f0800a3;
		public static final int result_text = 0x7f0800a4;
		public static final int result_view = 0x7f0800a5;
		public static final int rosybrown = 0x7f080045;
		public static final int royalblue = 0x7f080077;
		public static final int saddlebrown = 0x7f080058;
		public static final int salmon = 0x7f080023;
		public static final int sandybrown = 0x7f080029;
		/**
		 * The sbc_ colors take 0x7f0800a6 to 0x7f0800ab; sbc_list_item 0x7f0800a8 comes before
		 * sbc_layout_view 0x7f0800a9 by value, though after it in the source.
		 */
		public static final int sbc_header_text = 0x7f0800a6;
		public static final int sbc_header_view = 0x7f0800a7;
		public static final int sbc_layout_view = 0x7f0800a9;
		public static final int sbc_list_item = 0x7f0800a8;
		public static final int sbc_page_number_text = 0x7f0800aa;
		public static final int sbc_snippet_text = 0x7f0800ab;
		/**
		 * seaShell is the only mixed-case name in the class; its capital S puts it before seagreen
		 * in the declarations, and its value 0x7f080008 sits near the start of the named range.
		 */
		public static final int seaShell = 0x7f080008;
		public static final int seagreen = 0x7f08007d;
		public static final int share_text = 0x7f0800ac;
		public static final int share_view = 0x7f0800ad;
		public static final int sienna = 0x7f080051;
		public static final int silver = 0x7f080043;
		public static final int skyblue = 0x7f08005d;
		public static final int slateblue = 0x7f08006c;
		public static final int slategray = 0x7f080069;
		public static final int slategrey = 0x7f08006a;
		public static final int snow = 0x7f080004;
		/**
		 * The eight solid_ colors occupy 0x7f080092 to 0x7f080099 in the value order white, red,
		 * green, blue, yellow, black, dim gray, dark gray, not in their declared order.
		 */
		public static final int solid_black = 0x7f080097;
		public static final int solid_blue = 0x7f080095;
		public static final int solid_dark_gray = 0x7f080099;
		public static final int solid_dim_gray = 0x7f080098;
		public static final int solid_green = 0x7f080094;
		public static final int solid_red = 0x7f080093;
		public static final int solid_white = 0x7f080092;
		public static final int solid_yellow = 0x7f080096;
		/**
		 * solid_yellow_land is split from the other solid_ colors by value: title_mid takes
		 * 0x7f08009a, so this one lands at 0x7f08009b.
		 */
		public static final int solid_yellow_land = 0x7f08009b;
		public static final int springgreen = 0x7f080084;
		/**
		 * status_text 0x7f0800af sits one above status_view 0x7f0800ae even though it is declared
		 * first.
		 */
		public static final int status_text = 0x7f0800af;
		public static final int status_view = 0x7f0800ae;
		public static final int steelblue = 0x7f080076;
		public static final int tan = 0x7f08003e;
		public static final int teal = 0x7f08008a;
		public static final int thistle = 0x7f08003b;
		public static final int title_mid = 0x7f08009a;
		public static final int tomato = 0x7f080019;
		/**
		 * transparent, at 0x7f0800b0, is placed by value after share_view and status_text, not
		 * among the named colors.
		 */
		public static final int transparent = 0x7f0800b0;
		public static final int turquoise = 0x7f080078;
		/**
		 * The three viewfinder_ colors hold the three highest values, ending at 0x7f0800b3.
		 */
		public static final int viewfinder_frame = 0x7f0800b1;
		public static final int viewfinder_laser = 0x7f0800b2;
		public static final int viewfinder_mask = 0x7f0800b3;
		public static final int violet = 0x7f080030;
		public static final int wheat = 0x7f080028;
		public static final int white = 0x7f080000;
		public static final int whitesmoke = 0x7f080026;
		/**
		 * yellow holds 0x7f080003 while lightyellow holds 0x7f080002, so the named colors are not
		 * in name order by value either.
		 */
		public static final int yellow = 0x7f080003;
		}
