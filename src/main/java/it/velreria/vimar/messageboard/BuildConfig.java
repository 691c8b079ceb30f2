package it.velreria.vimar.messageboard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
