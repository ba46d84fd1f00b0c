package com.ct.ah.alllife;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
