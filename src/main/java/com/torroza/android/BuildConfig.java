package com.torroza.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
