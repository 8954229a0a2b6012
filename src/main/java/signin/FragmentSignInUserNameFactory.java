/*
 * Creates the user-name sign-in fragment: get() constructs it, sets the Android injector, then
 * stores Lazy wrappers for the forget-password, sign-up and sign-in screens. Because the sign-in
 * provider is only called when that Lazy is first read, building this fragment does not build a
 * sign-in fragment, which would itself ask for a user-name fragment.
 */
package signin;

import com.quadaria.nfctemp.feature.sign.FragmentSignInUserName;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentSignInUserName on every get() call. The sibling screens are only wrapped
 * as Lazy, so the sign-in / user-name cycle is not resolved here.
 */
public final class FragmentSignInUserNameFactory implements Factory<FragmentSignInUserName> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider forgetPwdFragmentProvider;

  private final Provider signUpFragmentProvider;

  /**
   * Raw Provider for the sign-in screen; whatever it returns lands in a Lazy<QMUIFragment> field,
   * so it must produce a QMUIFragment.
   */
  private final Provider signInFragmentProvider;

  public FragmentSignInUserNameFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider forgetPwdFragmentProvider,
      Provider signUpFragmentProvider,
      Provider signInFragmentProvider) {
    this.injectorProvider = injectorProvider;
    this.forgetPwdFragmentProvider = forgetPwdFragmentProvider;
    this.signUpFragmentProvider = signUpFragmentProvider;
    this.signInFragmentProvider = signInFragmentProvider;
  }

  @Override
  public FragmentSignInUserName get() {
    FragmentSignInUserName instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // Each DoubleCheck.lazy call makes a new wrapper, so two user-name fragments do not share
    // cached siblings; within one wrapper the first get() result is reused.
    FragmentSignInUserNameMembersInjector.injectForgetPwdFragment(instance, DoubleCheck.lazy(forgetPwdFragmentProvider));
    FragmentSignInUserNameMembersInjector.injectSignUpFragment(instance, DoubleCheck.lazy(signUpFragmentProvider));
    FragmentSignInUserNameMembersInjector.injectSignInFragment(instance, DoubleCheck.lazy(signInFragmentProvider));
    return instance;
  }

  public static FragmentSignInUserNameFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider forgetPwdFragmentProvider,
      Provider signUpFragmentProvider,
      Provider signInFragmentProvider) {
    return new FragmentSignInUserNameFactory(injectorProvider, forgetPwdFragmentProvider, signUpFragmentProvider, signInFragmentProvider);
  }

  /**
   * Returns an uninjected fragment; get() is the path that fills in all four members.
   */
  public static FragmentSignInUserName newInstance() {
    return new FragmentSignInUserName();
  }
}
