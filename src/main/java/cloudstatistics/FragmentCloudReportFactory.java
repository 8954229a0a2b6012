/*
 * Dagger factory for the report fragment: create keeps the provider of the Android injector, and
 * get constructs the fragment through newInstance and then injects that injector into it.
 * newInstance alone returns a fragment without that injection.
 */
package cloudstatistics;

import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudReport;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentCloudReport on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentCloudReportFactory implements Factory<FragmentCloudReport> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentCloudReportFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentCloudReport get() {
    FragmentCloudReport instance = newInstance();
    // Injection runs after construction, and the provider is queried anew on each call rather than
    // once when the factory is built.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentCloudReportFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentCloudReportFactory(injectorProvider);
  }

  public static FragmentCloudReport newInstance() {
    return new FragmentCloudReport();
  }
}
