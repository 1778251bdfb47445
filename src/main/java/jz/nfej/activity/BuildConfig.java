package jz.nfej.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
