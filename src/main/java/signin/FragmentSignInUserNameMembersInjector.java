/*
 * Static setters that store Lazy references to the forget-password, sign-up and sign-in screens on
 * a FragmentSignInUserName. FragmentSignInUserNameFactory calls them after the Android injector;
 * each only assigns a field, so no screen is created here.
 */
package signin;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.quadaria.nfctemp.feature.sign.FragmentSignInUserName;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes FragmentSignInUserName's injected fields directly, so they must stay non-private.
 */
public abstract class FragmentSignInUserNameMembersInjector implements MembersInjector<FragmentSignInUserName> {
  public static void injectForgetPwdFragment(FragmentSignInUserName instance, Lazy<QMUIFragment> fragmentForgetPwd) {
    instance.fragmentForgetPwd = fragmentForgetPwd;
  }

  public static void injectSignUpFragment(FragmentSignInUserName instance, Lazy<QMUIFragment> fragmentSignUp) {
    instance.fragmentSignUp = fragmentSignUp;
  }

  public static void injectSignInFragment(FragmentSignInUserName instance, Lazy<QMUIFragment> fragmentSignIn) {
    instance.fragmentSignIn = fragmentSignIn;
  }
}
