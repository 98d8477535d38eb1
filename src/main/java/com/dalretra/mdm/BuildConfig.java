package com.dalretra.mdm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
