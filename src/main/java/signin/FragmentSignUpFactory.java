/*
 * Supplies FragmentSignUp instances to Dagger: get() first constructs the fragment and then sets
 * its Android injector from the stored provider. No other field is filled, and create() only wraps
 * the provider in a new factory.
 */
package signin;

import com.quadaria.nfctemp.feature.sign.FragmentSignUp;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentSignUp on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentSignUpFactory implements Factory<FragmentSignUp> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentSignUpFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentSignUp get() {
    FragmentSignUp instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentSignUpFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentSignUpFactory(injectorProvider);
  }

  /**
   * Plain construction with no injection; a caller using it directly must set the injector itself
   * before the fragment needs it.
   */
  public static FragmentSignUp newInstance() {
    return new FragmentSignUp();
  }
}
