/*
 * Static setters giving SignActivity its sign-in and sign-management screens as Lazy<Fragment>
 * values; each only assigns the field, so neither fragment is created while injection runs.
 */
package signin;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.sign.SignActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes SignActivity's injected fields directly, so they must stay non-private.
 */
public abstract class SignActivityMembersInjector implements MembersInjector<SignActivity> {
  public static void injectSignInFragment(SignActivity instance, Lazy<Fragment> fragmentSignIn) {
    instance.fragmentSignIn = fragmentSignIn;
  }

  public static void injectSignManageFragment(SignActivity instance, Lazy<Fragment> fragmentSignManage) {
    instance.fragmentSignManage = fragmentSignManage;
  }
}
