/*
 * Gives each bindable property name an int id. setVariable and notifyPropertyChanged use these
 * ids, and DataBinderMapperImpl's InnerBrLookup maps the same numbers back to names.
 */
package com.jaltero.newcore;

public class BR {
  public static final int _all = 0;

  public static final int attrs = 3;

  public static final int baseQuantity = 5;

  public static final int baseUnitName = 9;

  public static final int callback = 2;

  public static final int data = 1;

  public static final int inventoryQuantity = 6;

  public static final int inventoryUnitName = 10;

  public static final int isSimple = 7;

  public static final int isTotal = 4;

  public static final int loading = 8;
}
