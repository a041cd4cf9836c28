/*
 * Defines the single binding id constant, _all, with value zero.
 */
package com.bririzo.koobjylive;

public class BR {
  public static final int _all = 0;
}
