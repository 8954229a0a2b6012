/*
 * Creates the sign-in fragment and fills its fields in a fixed order: the Android injector first,
 * then the forget-password, sign-up and user-name screens. Each sibling provider is wrapped by
 * DoubleCheck.lazy inside get(), so each new sign-in fragment gets its own Lazy wrappers and no
 * sibling is built while this one is being made.
 */
package signin;

import com.quadaria.nfctemp.feature.sign.FragmentSignIn;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentSignIn on every get() call. The sibling screens are only wrapped as Lazy,
 * so the sign-in / user-name cycle is not resolved here.
 */
public final class FragmentSignInFactory implements Factory<FragmentSignIn> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Raw Provider, so its element type is not checked here; the field it ends up in is
   * Lazy<QMUIFragment>, so it must yield a QMUIFragment.
   */
  private final Provider forgetPwdFragmentProvider;

  private final Provider signUpFragmentProvider;

  private final Provider signInUserNameFragmentProvider;

  public FragmentSignInFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider forgetPwdFragmentProvider,
      Provider signUpFragmentProvider,
      Provider signInUserNameFragmentProvider) {
    this.injectorProvider = injectorProvider;
    this.forgetPwdFragmentProvider = forgetPwdFragmentProvider;
    this.signUpFragmentProvider = signUpFragmentProvider;
    this.signInUserNameFragmentProvider = signInUserNameFragmentProvider;
  }

  @Override
  public FragmentSignIn get() {
    FragmentSignIn instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // DoubleCheck.lazy does not call the provider yet; the fragment's first get() on the field
    // does, and later get() calls on that same Lazy return the same fragment.
    FragmentSignInMembersInjector.injectForgetPwdFragment(instance, DoubleCheck.lazy(forgetPwdFragmentProvider));
    FragmentSignInMembersInjector.injectSignUpFragment(instance, DoubleCheck.lazy(signUpFragmentProvider));
    FragmentSignInMembersInjector.injectSignInUserNameFragment(instance, DoubleCheck.lazy(signInUserNameFragmentProvider));
    return instance;
  }

  public static FragmentSignInFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider forgetPwdFragmentProvider,
      Provider signUpFragmentProvider,
      Provider signInUserNameFragmentProvider) {
    return new FragmentSignInFactory(injectorProvider, forgetPwdFragmentProvider, signUpFragmentProvider, signInUserNameFragmentProvider);
  }

  /**
   * Bare construction with no injection; anything calling this directly has to set the injector
   * and the three Lazy fields itself.
   */
  public static FragmentSignIn newInstance() {
    return new FragmentSignIn();
  }
}
