/*
 * Maps six icon names to integer ids 2131558400 through 2131558405, one apart in declaration
 * order; the private constructor blocks instantiation.
 */
package com.quadaria.nfctemp;

public final class R$mipmap {
  public static int ic_neutral = 2131558400;
  
  public static int ic_password = 2131558401;
  
  public static int ic_phone = 2131558402;
  
  public static int ic_return = 2131558403;
  
  public static int ic_sign_user_name = 2131558404;
  
  public static int ic_verification_code = 2131558405;
  
  private R$mipmap() {}
}
