/*
 * Supplies FragmentReport instances to Dagger. Each get() builds the fragment with newInstance()
 * and sets its Android injector before returning it, while create() just stores the provider in a
 * new factory.
 */
package statistics;

import com.quadaria.nfctemp.feature.statistics.FragmentReport;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentReport on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentReportFactory implements Factory<FragmentReport> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentReportFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentReport get() {
    FragmentReport instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentReportFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentReportFactory(injectorProvider);
  }

  /**
   * Returns the fragment without injection; only get() adds the injector.
   */
  public static FragmentReport newInstance() {
    return new FragmentReport();
  }
}
