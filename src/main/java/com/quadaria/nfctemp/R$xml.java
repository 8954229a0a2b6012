/*
 * Maps two XML resource names to consecutive integer ids.
 */
package com.quadaria.nfctemp;

public final class R$xml {
  public static int network_security_config = 2131886080;
  
  public static int provider_paths = 2131886081;
  
  private R$xml() {}
}
