package com.brarator.appx.easemob.chatuidemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
