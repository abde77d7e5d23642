package com.garberia.lee;

/**
 * Holds the flashlight permission name as a constant.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Allows access to the flashlight
     */
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
