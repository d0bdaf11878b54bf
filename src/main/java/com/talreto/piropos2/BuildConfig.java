package com.talreto.piropos2;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
