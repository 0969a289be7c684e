package com.fenlavik.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
