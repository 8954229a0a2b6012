/*
 * Holds the single injector provider and asks it for a value on every get(), so each new
 * FragmentChartExport gets the injector the provider returns at that time.
 */
package exportdoc;

import com.quadaria.nfctemp.feature.export.FragmentChartExport;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentChartExport on every get() call; its only injected member is the Android
 * injector.
 */
public final class FragmentChartExportFactory implements Factory<FragmentChartExport> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentChartExportFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentChartExport get() {
    FragmentChartExport instance = newInstance();
    // This injector is what the DaggerFragment base returns from androidInjector() to inject the
    // fragment's children.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentChartExportFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentChartExportFactory(injectorProvider);
  }

  /**
   * Returns the fragment without its injector set; only get() fills it.
   */
  public static FragmentChartExport newInstance() {
    return new FragmentChartExport();
  }
}
