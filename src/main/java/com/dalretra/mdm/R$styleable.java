/*
 * Groups custom attribute values from R$attr into per-view arrays, with index constants giving
 * each attribute's position. Every non-empty array lists its values in ascending order, and its
 * index constants count from 0 in that order, so the value at index k is the attribute the
 * matching constant names. For example ActionBar_maxItems is 5 and ActionBar[5] is 0x7f010053, the
 * value of R$attr.maxItems.
 */
package com.dalretra.mdm;

public final class R$styleable {
			/** Styles for AsyncImageView.*/
			private static int AsyncImageView[] = {
				0x7f010054, 0x7f010055, 0x7f010056
			};
			
			/** Styles for Item View. */
			private static int Item[] = {
					0x7f010044
			};
			
			/** Styles for TextItem View. */
			private static int TextItem[] = {
					0x7f010045
			};
			
			/** Styles for DescriptionItem View. */
			private static int DescriptionItem[] = {
			};
			
			/** Styles for SubtitleItem View. */
			private static int SubtitleItem[] = {
					0x7f010048
			};
		
			/** Styles for SubtextItem View. */
			private static int SubtextItem[] = {
					0x7f010049
			};
		
			/** Styles for ThumbnailItem View. */
			private static int ThumbnailItem[] = {
					0x7f01004a, 0x7f01004b
			};
			
			/** Styles for ProgressItem View. */
			private static int ProgressItem[] = {
					0x7f010046
			};
		
			/** Styles for ActionBar View. */
			private static int ActionBar[] = {
					0x7f01004c, 0x7f01004d, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053
			};
			
			/** Styles for PageIndicator. */
			private static int PageIndicator[] = {
					0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 
					0x7f01005b, 0x7f01005c
			};
			
			/**
			 * SegmentedHost holds segmentedBar and segmentedContentView, read at indexes 0 and 1.
			 */
			private static int SegmentedHost[] = {
				0x7f01004e,
				0x7f01004f
			};
			/**
			 * SegmentedBar repeats the first two values of ActionBar, so both arrays take the
			 * divider attributes at indexes 0 and 1.
			 */
			private static int SegmentedBar[] = {
				0x7f01004c,
				0x7f01004d
			};
			private static int DrawableItem[] = {
				0x7f010047
			};
			/**
			 * LongTextItem, SeparatorItem and VideoView, like DescriptionItem, are empty and have
			 * no index constants here.
			 */
			private static int LongTextItem[] = {
			};
			private static int SeparatorItem[] = {
			};
			private static int VideoView[] = {
			};
			/**
			 * The ActionBar indexes skip no position: title 2 maps to 0x7f010050 and type 3 to
			 * 0x7f010051, so the values between 0x7f01004d and 0x7f010050 stay outside the array.
			 */
			public static final int ActionBar_dividerDrawable = 0;
			public static final int ActionBar_dividerWidth = 1;
			public static final int ActionBar_title = 2;
			public static final int ActionBar_type = 3;
			public static final int ActionBar_homeDrawable = 4;
			public static final int ActionBar_maxItems = 5;
			public static final int Item_enabled = 0;
			public static final int TextItem_text = 0;
			public static final int SubtitleItem_subtitle = 0;
			public static final int SubtextItem_subtext = 0;
			public static final int SegmentedBar_dividerDrawable = 0;
			public static final int SegmentedBar_dividerWidth = 1;
			public static final int SegmentedHost_segmentedBar = 0;
			public static final int SegmentedHost_segmentedContentView = 1;
			public static final int ThumbnailItem_thumbnail = 0;
			public static final int ThumbnailItem_thumbnailURL = 1;
			public static final int ProgressItem_isInProgress = 0;
			public static final int AsyncImageView_defaultSrc = 0;
			public static final int AsyncImageView_url = 1;
			public static final int AsyncImageView_inDensity = 2;
			public static final int DrawableItem_drawable = 0;
			/**
			 * PageIndicator indexes 0 to 5 match its six values 0x7f010057 to 0x7f01005c one for
			 * one.
			 */
			public static final int PageIndicator_dotCount = 0;
			public static final int PageIndicator_activeDot = 1;
			public static final int PageIndicator_dotDrawable = 2;
			public static final int PageIndicator_dotSpacing = 3;
			public static final int PageIndicator_gravity = 4;
			public static final int PageIndicator_dotType = 5;
			
			/**
			 * PullToRefresh takes the four lowest attribute values, 0x7f010000 to 0x7f010003, so
			 * each index equals the last digit of its value.
			 */
			private static int PullToRefresh[] = {
					0x7f010000,
					0x7f010001, 
					0x7f010002,
					0x7f010003
			};
			public static final int PullToRefresh_adapterViewBackground = 0;
			public static final int PullToRefresh_headerBackground = 1;
			public static final int PullToRefresh_headerTextColor = 2;
			public static final int PullToRefresh_mode = 3;
		}
