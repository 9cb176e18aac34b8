package org.fensavel.thebattery;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
