package com.soldeno.callsmsnameannouncer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
