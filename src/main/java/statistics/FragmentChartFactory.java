/*
 * Turns a stored injector provider into ready FragmentChart instances: get() calls newInstance()
 * and then sets the Android injector, so no caller of get() sees a fragment without one.
 */
package statistics;

import com.quadaria.nfctemp.feature.statistics.FragmentChart;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentChart on every get() call; its only injected member is the Android injector.
 */
public final class FragmentChartFactory implements Factory<FragmentChart> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentChartFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentChart get() {
    FragmentChart instance = newInstance();
    // The provider is queried per call, not cached by this factory, so every fragment gets the
    // injector the provider yields at that moment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentChartFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentChartFactory(injectorProvider);
  }

  public static FragmentChart newInstance() {
    return new FragmentChart();
  }
}
