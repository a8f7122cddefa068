/*
 * Declares an empty class with no state and only a no-argument constructor.
 */
package com.jaltero.newcore;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
