/*
 * Dagger factory for the statistics fragment: create stores the provider of the Android injector,
 * and get first constructs the fragment through newInstance and then sets the injector on it with
 * DaggerFragment's members injector. A fragment from newInstance alone lacks that injection.
 */
package cloudstatistics;

import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudStatistics;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentCloudStatistics on every get() call; its only injected member is the
 * Android injector.
 */
public final class FragmentCloudStatisticsFactory implements Factory<FragmentCloudStatistics> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentCloudStatisticsFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentCloudStatistics get() {
    FragmentCloudStatistics instance = newInstance();
    // Each get() fetches a fresh value from the provider after construction, so no injector is
    // cached inside this factory.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentCloudStatisticsFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentCloudStatisticsFactory(injectorProvider);
  }

  public static FragmentCloudStatistics newInstance() {
    return new FragmentCloudStatistics();
  }
}
