/*
 * Millisecond durations. For example, GD_HOUR is 3,600,000. They are long so that larger products
 * such as weeks stay exact.
 */
package com.dalretra.shoppingwidget.greendroid.util;

public class Time {
    public static final long GD_SECOND = 1000;
    public static final long GD_MINUTE = GD_SECOND * 60;
    public static final long GD_HOUR = GD_MINUTE * 60;
    public static final long GD_DAY = GD_HOUR * 24;
    public static final long GD_WEEK = GD_DAY * 7;
    
    private Time() {
    }
}
