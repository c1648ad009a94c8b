package com.solritro.buickhelper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
