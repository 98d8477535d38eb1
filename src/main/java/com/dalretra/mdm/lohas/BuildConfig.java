package com.dalretra.mdm.lohas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
