package com.albeto.jinnang;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
