/*
 * Supplies FragmentSignManage instances to Dagger. get() constructs the fragment with
 * newInstance() and then injects the Android injector taken from injectorProvider, so callers
 * receive it fully set up; create() and the constructor only keep the provider.
 */
package signin;

import com.quadaria.nfctemp.feature.sign.FragmentSignManage;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentSignManage on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentSignManageFactory implements Factory<FragmentSignManage> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentSignManageFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentSignManage get() {
    FragmentSignManage instance = newInstance();
    // The provider is asked on every call rather than cached here, so each fragment gets whatever
    // injector the provider returns at that moment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentSignManageFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentSignManageFactory(injectorProvider);
  }

  public static FragmentSignManage newInstance() {
    return new FragmentSignManage();
  }
}
