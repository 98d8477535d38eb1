/*
 * Stores the running application in a static field during onCreate; getInstance returns null until
 * then.
 */
package com.dalretra.shoppingwidget.application;

import com.dalretra.shoppingwidget.greendroid.app.GDApplication;

public class ShoppingApplication extends GDApplication {

	private static ShoppingApplication instance;
	public static ShoppingApplication getInstance(){
		return instance;
	}
	@Override
	public void onCreate() {

		super.onCreate();
		
		instance=this;
	}
}
