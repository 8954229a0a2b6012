/*
 * Supplies FragmentStatistics instances to Dagger. get() constructs the fragment and then sets its
 * Android injector from injectorProvider, in that order, so the returned fragment is injected. The
 * constructor and create() keep the provider without calling it.
 */
package statistics;

import com.quadaria.nfctemp.feature.statistics.FragmentStatistics;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentStatistics on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentStatisticsFactory implements Factory<FragmentStatistics> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentStatisticsFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentStatistics get() {
    FragmentStatistics instance = newInstance();
    // A fresh call to injectorProvider.get() per fragment; nothing is shared through this factory.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentStatisticsFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentStatisticsFactory(injectorProvider);
  }

  public static FragmentStatistics newInstance() {
    return new FragmentStatistics();
  }
}
