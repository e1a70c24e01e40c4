package com.ixmeTix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
