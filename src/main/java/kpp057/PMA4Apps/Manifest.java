/*
 * Exposes the app's C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package kpp057.PMA4Apps;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kpp057.PMA4Apps.permission.C2D_MESSAGE";
  }
}
