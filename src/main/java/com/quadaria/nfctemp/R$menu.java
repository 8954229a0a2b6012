/*
 * Maps two bottom-bar menu names to consecutive integer resource ids.
 */
package com.quadaria.nfctemp;

public final class R$menu {
  public static int home_bottom_bar = 2131492866;
  
  public static int statistics_bottom_bar = 2131492867;
  
  private R$menu() {}
}
