package com.syrifen.liblibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrifen.liblibrary";
  public static final String BUILD_TYPE = "release";
}
