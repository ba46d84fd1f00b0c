/*
 * Permission name constants: the platform camera permission and two custom permission strings,
 * kept as plain strings.
 */
package com.ct.ah.alllife;

public final class Manifest { 
  public static final class permission {
    public static final String CAMERA="android.permission.CAMERA";
    public static final String RECIVER="com.ct.ah.alllife.mc.permission.RECIVER";
    public static final String UPDATE="com.welravia.android.mc.permission.UPDATE";
  }
}
