package com.jaltero.inventory;

/**
 * Binding variable ids of the inventory module's layouts.
 */
public class BR {
  public static final int _all = 0;

  public static final int attrs = 1;
}
