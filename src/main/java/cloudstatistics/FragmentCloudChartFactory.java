/*
 * Dagger factory for the chart fragment: create wraps the injector provider, and get builds the
 * fragment through newInstance and then sets the Android injector on it through DaggerFragment's
 * members injector. Calling newInstance alone skips that injection step.
 */
package cloudstatistics;

import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudChart;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentCloudChart on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentCloudChartFactory implements Factory<FragmentCloudChart> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentCloudChartFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentCloudChart get() {
    FragmentCloudChart instance = newInstance();
    // The provider is asked again on every get(), after the fragment is constructed, so each
    // fragment receives whatever injector the provider returns at that moment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentCloudChartFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentCloudChartFactory(injectorProvider);
  }

  public static FragmentCloudChart newInstance() {
    return new FragmentCloudChart();
  }
}
