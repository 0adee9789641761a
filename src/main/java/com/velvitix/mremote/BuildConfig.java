package com.velvitix.mremote;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
