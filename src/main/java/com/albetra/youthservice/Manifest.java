/*
 * Holds one permission name as a constant inside a nested permission class.
 */
package com.albetra.youthservice;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.albetra.youthservice.permission.JPUSH_MESSAGE";
  }
}
