/*
 * Supplies FragmentForgetPwd instances to Dagger: get() builds the fragment first and sets its
 * injector second, so a caller never receives one without it. The constructor and create() only
 * keep the provider, which is not asked for anything until get() runs, once per fragment built.
 */
package signin;

import com.quadaria.nfctemp.feature.sign.FragmentForgetPwd;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentForgetPwd on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentForgetPwdFactory implements Factory<FragmentForgetPwd> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentForgetPwdFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentForgetPwd get() {
    FragmentForgetPwd instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentForgetPwdFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentForgetPwdFactory(injectorProvider);
  }

  public static FragmentForgetPwd newInstance() {
    return new FragmentForgetPwd();
  }
}
