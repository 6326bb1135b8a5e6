package com.fenvolia.nuts;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
