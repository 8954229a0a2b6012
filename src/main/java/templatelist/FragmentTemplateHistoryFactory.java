/*
 * Supplies FragmentTemplateHistory instances to Dagger. get() builds the fragment with
 * newInstance() and then sets its Android injector from the stored provider, so a caller always
 * gets an injected fragment; the constructor and create() only keep the provider until then.
 */
package templatelist;

import com.quadaria.nfctemp.feature.template.cache.FragmentTemplateHistory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentTemplateHistory on every get() call; its only injected member is the
 * Android injector.
 */
public final class FragmentTemplateHistoryFactory implements Factory<FragmentTemplateHistory> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  public FragmentTemplateHistoryFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    this.injectorProvider = injectorProvider;
  }

  @Override
  public FragmentTemplateHistory get() {
    FragmentTemplateHistory instance = newInstance();
    // The provider is asked once per get(), so each fragment receives whatever injector it returns
    // at that moment.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    return instance;
  }

  public static FragmentTemplateHistoryFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider) {
    return new FragmentTemplateHistoryFactory(injectorProvider);
  }

  public static FragmentTemplateHistory newInstance() {
    return new FragmentTemplateHistory();
  }
}
