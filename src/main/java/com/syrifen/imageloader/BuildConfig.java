package com.syrifen.imageloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.syrifen.imageloader";
  public static final String buildType = "release";
}
