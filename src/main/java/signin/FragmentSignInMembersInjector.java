/*
 * Static setters that store Lazy references to the forget-password, sign-up and user-name screens
 * on a FragmentSignIn; FragmentSignInFactory calls all three after setting the Android injector.
 * They only assign fields, so no sibling fragment is created while they run.
 */
package signin;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.quadaria.nfctemp.feature.sign.FragmentSignIn;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes FragmentSignIn's injected fields directly, so they must stay non-private.
 */
public abstract class FragmentSignInMembersInjector implements MembersInjector<FragmentSignIn> {
  public static void injectForgetPwdFragment(FragmentSignIn instance, Lazy<QMUIFragment> fragmentForgetPwd) {
    instance.fragmentForgetPwd = fragmentForgetPwd;
  }

  public static void injectSignUpFragment(FragmentSignIn instance, Lazy<QMUIFragment> fragmentSignUp) {
    instance.fragmentSignUp = fragmentSignUp;
  }

  public static void injectSignInUserNameFragment(FragmentSignIn instance, Lazy<QMUIFragment> fragmentSignInUserName) {
    instance.fragmentSignInUserName = fragmentSignInUserName;
  }
}
