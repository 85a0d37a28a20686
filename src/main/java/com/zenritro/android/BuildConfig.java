package com.zenritro.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
