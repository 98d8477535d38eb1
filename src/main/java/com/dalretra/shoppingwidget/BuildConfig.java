package com.dalretra.shoppingwidget;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
