/*
 * Turns one fixed log level into three compile-time flags. Each flag is true only when
 * GD_LOG_LEVEL is at or above its level. With the level at NONE (0), all three are false.
 */
package com.dalretra.shoppingwidget.greendroid.util;

public class Config {
    private static final int GD_LOG_LEVEL_NONE = 0;
    private static final int GD_LOG_LEVEL_ERROR = 1;
    private static final int GD_LOG_LEVEL_WARNING = 2;
    private static final int GD_LOG_LEVEL_INFO = 3;
    
    /**
     * The levels are ordered, so raising this to GD_LOG_LEVEL_WARNING (2) turns on error and
     * warning logs but leaves info logs off.
     */
    private static final int GD_LOG_LEVEL = GD_LOG_LEVEL_NONE;
    
    //
    // Logs
    //
    
    public static final boolean GD_ERROR_LOGS_ENABLED = (GD_LOG_LEVEL >= GD_LOG_LEVEL_ERROR);
    public static final boolean GD_WARNING_LOGS_ENABLED = (GD_LOG_LEVEL >= GD_LOG_LEVEL_WARNING);
    public static final boolean GD_INFO_LOGS_ENABLED = (GD_LOG_LEVEL >= GD_LOG_LEVEL_INFO);
    
    private Config() {
    }
}
